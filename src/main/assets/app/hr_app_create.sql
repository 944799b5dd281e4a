-- App database, version 1. Statements end with a line holding only GO.
-- Dates are stored as the integers of their toDbField(), booleans as 0/1.

-- HREmployee
create table employees (
    company_id      text    not null,
    emp_id          text    not null,
    company_sbj_id  text    default '',
    subject_id      text    default '',
    hire_date       integer default 0,
    resign_date     integer default 0,
    sync_stamp      integer default 0,
    primary key (company_id, emp_id)
);
GO
create index employees_subject on employees (company_sbj_id, subject_id);
GO

-- HRModuleEmployee
create table module_employees (
    sbj_company_id  text    not null,
    subject_id      text    not null,
    module_code     text    not null,
    company_id      text    not null,
    emp_id          text    not null,
    is_default      integer default 0,
    sync_stamp      integer default 0,
    primary key (sbj_company_id, subject_id, module_code, company_id, emp_id)
);
GO

-- HRUser
create table users (
    user_id         integer not null primary key,
    user_name       text    default '',
    password        text    default '',
    password_status integer default 0,
    pin_status      integer default 0,
    img_dms_id      integer default 0,
    sync_stamp      integer default 0
);
GO
create index users_user_name on users (user_name collate nocase);
GO

-- HRSubject
create table subjects (
    company_id          text    not null,
    subject_id          text    not null,
    user_id             integer default 0,
    name                text    default '',
    surname             text    default '',
    national_identifier text    default '',
    photo_dms_id        integer default 0,
    sync_stamp          integer default 0,
    primary key (company_id, subject_id)
);
GO
create index subjects_user on subjects (user_id);
GO

-- HRSubjectAddress (addr_type: HRAddressType code)
create table subject_addresses (
    company_id  text    not null,
    subject_id  text    not null,
    addr_type   integer not null,
    address     text    default '',
    sync_stamp  integer default 0,
    primary key (company_id, subject_id, addr_type)
);
GO

-- HRCompany
create table companies (
    company_id  text    not null primary key,
    description text    default '',
    sync_stamp  integer default 0
);
GO

-- HRPostLoginInfoLog
create table post_login_info_logs (
    user_id     integer not null,
    app_code    text    not null,
    log_id      integer not null,
    message     text    default '',
    sync_stamp  integer default 0,
    primary key (user_id, app_code, log_id)
);
GO

-- HRCompanyConfigHRW
create table hrw_company_config (
    company_id      text    not null primary key,
    months_window   integer default 0,
    max_size_attach integer default 0,
    sync_stamp      integer default 0
);
GO

-- HRUserConfigHRW
create table hrw_user_config (
    user_id                  integer not null primary key,
    view_managed_requests    integer default 0,
    allow_on_behalf_requests integer default 0,
    view_managed_totalizers  integer default 0,
    view_managed_timecards   integer default 0,
    sync_stamp               integer default 0
);
GO

-- HRDownloadQueueTask: sync level reached by each download task of a user (0 = full resync)
create table download_queue_tasks (
    user_name   text    not null,
    task_name   text    not null,
    sync_level  integer default 0,
    primary key (user_name, task_name)
);
GO

-- SystemNotification (status: SystemNotification.Status code)
create table system_notifications (
    id               integer not null,
    user_id          integer not null,
    type             text    default '',
    tag              text    default '',
    linked_object_id text    default '',
    status           integer default 0,
    silent_status    integer default 0,
    primary key (id, user_id)
);
GO

-- HRUserModule (license_status: HRLicenseStatus code, 1 = valid)
create table user_modules (
    user_id         integer not null,
    module_id       text    not null,
    license_status  integer default 0,
    expiration_date integer default 0,
    sync_stamp      integer default 0,
    primary key (user_id, module_id)
);
GO

-- HRUserConfigERM
create table erm_user_config (
    user_id                            integer not null primary key,
    personal_documents_pin_required    integer default 1,
    organizational_folder_pin_required integer default 1,
    company_folder_pin_required        integer default 1,
    sync_stamp                         integer default 0
);
GO

-- HREmployeeConfigERM
create table erm_employee_config (
    company_id               text    not null,
    employee_id              text    not null,
    time_check_behaviour     integer default 0,
    geofence_check_behaviour integer default 0,
    nfc_read_behaviour       integer default 0,
    geofence_warning_message integer default 0,
    sync_stamp               integer default 0,
    primary key (company_id, employee_id)
);
GO

-- HRUserPersonalDocument (ERM personal documents)
create table user_personal_documents (
    user_id              integer not null,
    item_id              text    not null,
    row_uid              text    default '',
    item_title           text    default '',
    item_date            integer default 0,
    item_link            text    default '',
    is_read              integer default 0,
    send_status_value    integer default 0,
    read_datetime        integer default 0,
    local_action         integer default 0,
    is_payload_encrypted integer default 0,
    sync_stamp           integer default 0,
    local_modified       integer default 0,
    server_crc           integer default 0,
    primary key (user_id, item_id)
);
GO

-- HRUserNotification (ERM user notifications)
create table user_notifications (
    user_id               integer not null,
    item_nr               integer not null,
    row_uid               text    default '',
    item_title            text    default '',
    item_date             integer default 0,
    item_text             text    default '',
    item_level            integer default 0,
    is_read               integer default 0,
    local_action          integer default 0,
    local_action_datetime integer default 0,
    sync_stamp            integer default 0,
    local_modified        integer default 0,
    server_crc            integer default 0,
    primary key (user_id, item_nr)
);
GO

-- HRUserCompanyCommunication (ERM company communications)
create table user_company_communications (
    user_id               integer not null,
    item_id               text    not null,
    row_uid               text    default '',
    item_title            text    default '',
    item_date             integer default 0,
    item_link             text    default '',
    item_level            integer default 0,
    is_read               integer default 0,
    local_action          integer default 0,
    local_action_datetime integer default 0,
    sync_stamp            integer default 0,
    local_modified        integer default 0,
    server_crc            integer default 0,
    primary key (user_id, item_id)
);
GO

-- ERMCheckAnswer (ERM health check answers; form_status: CheckAnswerStatus number, answers: base64 CheckAnswers)
create table erm_check_answers (
    row_uid        text    not null primary key,
    user_id        integer not null,
    form_id        text    default '',
    company_id     text    default '',
    employee_id    text    default '',
    datetime       integer default 0,
    form_status    integer default 0,
    status         integer default 0,
    answers        text    default '',
    sync_stamp     integer default 0,
    local_modified integer default 0,
    server_crc     integer default 0
);
GO

-- PublishedDocumentNotificationLink: notification -> personal document it published
create table published_document_notification_links (
    linked_object_id text    not null primary key,
    user_id          integer not null,
    item_id          text    default ''
);
GO

-- PublishedCommunicationNotificationLink: notification -> company communication it published
create table published_communication_notification_links (
    linked_object_id text    not null primary key,
    user_id          integer not null,
    item_id          text    default ''
);
GO

-- PlanningRequestNotificationLink: notification -> planning request (req_source: IHRRequest.RequestSource app code)
create table planning_request_notification_links (
    linked_object_id text    not null primary key,
    req_source       integer default 0,
    req_number       integer default 0,
    req_row_nr       integer default 0
);
GO

-- PublishedPeriodNotificationLink: notification -> published planning period
create table published_period_notification_links (
    linked_object_id text    not null primary key,
    date_start       integer default 0,
    date_end         integer default 0
);
GO

-- PlanningCalendarChangeNotificationLink: notification -> change of the operator's planning calendar
create table planning_calendar_change_notification_links (
    linked_object_id     text    not null primary key,
    operations_token     text    default '',
    acknowledgement_type integer default 0,
    date_start           integer default 0,
    date_end             integer default 0
);
GO

-- HRModuleDefaultEmployee: the default employee of a subject for a module
create table module_default_employees (
    sbj_company_id  text    not null,
    subject_id      text    not null,
    module_code     text    not null,
    company_id      text    default '',
    emp_id          text    default '',
    sync_stamp      integer default 0,
    primary key (sbj_company_id, subject_id, module_code)
);
GO

-- HRStampData: stamps taken on the device (attendance and production). local_modified: 1 to send,
-- 0 confirmed by the server, -1 not accepted by the server, -9 held by an open multi quick session
create table stamps (
    row_id              integer primary key autoincrement,
    row_uid             text    not null unique,
    user_name           text    default '',
    stamp_type          integer default 1,
    module_code         text    default '',
    sbj_company_id      text    default '',
    subject_id          text    default '',
    sbj_name            text    default '',
    sbj_surname         text    default '',
    company_id          text    default '',
    emp_id              text    default '',
    stamp_datetime      integer default 0,
    timezone_offset     text    default '',
    direction           integer default 0,
    cause_id            text    default '',
    geo_point           text    default '',
    geofence_id         text    default '',
    nfc_tag             text    default '',
    operation           integer default 0,
    tuple               text    default '',
    worked_quantity     real    default 0,
    discarded_quantity  real    default 0,
    notes               text    default '',
    has_attendance      integer default 0,
    local_modified      integer default 1
);
GO
create index stamps_pending on stamps (user_name, stamp_type, local_modified);
GO

-- HRStampPosition: stamping positions of the company (zone centre and radius in metres, NFC tag)
create table erm_positions (
    position_id text    not null primary key,
    title       text    default '',
    latitude    real    default 0,
    longitude   real    default 0,
    radius      real    default 0,
    nfc_tag     text    default ''
);
GO

-- GenericValue / GenericValueMap: configuration values per web application, owner and key
create table configuration (
    app_code    text    not null,
    owner_key   text    not null,
    value_key   text    not null,
    value       text    default '',
    primary key (app_code, owner_key, value_key)
);
GO

-- HTRCreditCardTransRecordDAO: credit card transactions of the employees (two-way with the server)
create table htr_credit_card_trans (
    credit_card_type_id             text    not null,
    credit_card_id                  text    not null,
    credit_card_trans_nr            integer not null,
    row_uid                         text    default '',
    emp_company_id                  text    default '',
    employee_id                     text    default '',
    acc_date                        integer default 0,
    ref_date                        integer default 0,
    description                     text    default '',
    location                        text    default '',
    amount                          real    default 0,
    currency_id                     text    default '',
    domestic_amount                 real    default 0,
    merchant_category_company_id    text    default '',
    merchant_category_id            text    default '',
    document_type_company_id        text    default '',
    document_type_id                text    default '',
    doc_dms_id                      integer default 0,
    checkin_date                    integer default 0,
    checkout_date                   integer default 0,
    is_checked                      integer default 0,
    notes                           text    default '',
    ext_trans_uid                   text    default '',
    allow_cancel                    integer default 0,
    local_modified                  integer default 0,
    server_crc                      integer default 0,
    sync_stamp                      integer default 0,
    primary key (credit_card_type_id, credit_card_id, credit_card_trans_nr)
);
GO
create index htr_credit_card_trans_uid on htr_credit_card_trans (row_uid);
GO

-- HTRCreditCardTransRecordSE: what the server answered for a card transaction sent
create table htr_credit_card_trans_se (
    credit_card_type_id     text    not null,
    credit_card_id          text    not null,
    credit_card_trans_nr    integer not null,
    infos                   text    default '',
    has_warnings            integer default 0,
    has_errors              integer default 0,
    sync_stamp              integer default 0,
    primary key (credit_card_type_id, credit_card_id, credit_card_trans_nr)
);
GO

-- HRUserConfigHAU: the HAU profile of a user
create table hau_user_config (
    user_id     integer not null primary key,
    company_id  text    default ''
);
GO

-- HRAuditReportingType: the reporting types a user may open for a company, with their validity
create table hau_reporting_types (
    user_id           integer not null,
    company_id        text    not null,
    reporting_type_id text    not null,
    description       text    default '',
    start_date        integer default 0,
    end_date          integer default 0,
    primary key (user_id, company_id, reporting_type_id)
);
GO

-- HRUserConfigHCF: the company-cars profile of a user
create table hcf_user_config (
    user_id     integer not null primary key,
    driver_type integer default 0
);
GO

-- HRCarFleetUserAssigned: company cars assigned to a user
create table hcf_car_fleet_user_assigned (
    user_id     integer not null,
    car_id      text    not null,
    start_date  integer not null,
    end_date    integer not null,
    primary key (user_id, car_id, start_date)
);
GO

-- HRUserManagedWorkflowGroups: workflow groups managed by a user (HRWorkflowGroupsMgr)
create table user_managed_wf_groups (
    user_id       integer not null,
    wf_module_id  text    not null,
    company_id    text    default '',
    process_id    text    not null,
    group_id      text    not null,
    approv_level  integer default 0,
    start_date    integer default 0,
    end_date      integer default 0,
    sync_stamp    integer default 0,
    primary key (user_id, wf_module_id, process_id, group_id)
);
GO

-- HREmployeeWorkflowGroups: workflow groups of the employees
create table employee_wf_groups (
    company_id    text    not null,
    emp_id        text    not null,
    wf_module_id  text    not null,
    process_id    text    not null,
    group_id      text    not null,
    start_date    integer not null,
    end_date      integer default 0,
    sync_stamp    integer default 0,
    primary key (company_id, emp_id, wf_module_id, process_id, group_id, start_date)
);
GO

-- HRRequest: workflow requests (req_source: IHRRequest.RequestSource app code)
create table requests (
    req_number  text    not null,
    req_source  integer not null,
    company_id  text    default '',
    emp_id      text    default '',
    start_date  integer default 0,
    end_date    integer default 0,
    status      integer default 0,
    notes       text    default '',
    reason_id   text    default '',
    behaviour   integer default 0,
    start_time  integer default 0,
    end_time    integer default 0,
    is_pre_not  integer default 0,
    is_post_not integer default 0,
    job_order   text    default '',
    quantity    text    default '',
    event_code  text    default '',
    event_fiscal_code text default '',
    event_date  integer default 0,
    shift_id    text    default '',
    is_rest_shift integer default 0,
    cs_times    text    default '',
    sync_stamp  integer default 0,
    primary key (req_number, req_source)
);
GO

-- HRRequestSE: requests written on the device, not yet confirmed by the server
create table requests_se (
    req_number  text    not null,
    req_source  integer not null,
    sync_stamp  integer default 0,
    primary key (req_number, req_source)
);
GO

-- HRRequestWorkFlowAction: workflow actions of the requests
create table request_wf_actions (
    req_number  text    not null,
    req_source  integer not null,
    action_id   integer not null,
    sync_stamp  integer default 0,
    primary key (req_number, req_source, action_id)
);
GO

-- HRRequestWorkFlowActionSE: workflow actions done on the device, not yet confirmed
create table request_wf_actions_se (
    req_number  text    not null,
    req_source  integer not null,
    action_id   integer not null,
    advance     integer default 0,
    notes       text    default '',
    sync_stamp  integer default 0,
    primary key (req_number, req_source, action_id)
);
GO

-- HRRequestAttachmentSE: attachments of the requests written on the device
create table request_attachments_se (
    req_number  text    not null,
    req_source  integer not null,
    attach_id   integer not null,
    sync_stamp  integer default 0,
    primary key (req_number, req_source, attach_id)
);
GO

-- HRRequestInfoHRW: attendance data of the HRW requests
create table hrw_request_infos (
    req_number  text    not null,
    req_source  integer not null,
    info_id     text    not null,
    value       text,
    sync_stamp  integer default 0,
    primary key (req_number, req_source, info_id)
);
GO

-- HRRequestWorkFlowInfo: the workflow steps of the requests (download on demand)
create table hrw_request_wf_infos (
    req_number  text    not null,
    req_source  integer not null,
    step        integer not null,
    action_desc text,
    user_desc   text,
    action_date text,
    notes       text,
    sync_stamp  integer default 0,
    primary key (req_number, req_source, step)
);
GO

-- HREmployeeConfigHRW: HRW configuration of the employees (as downloaded, JSON)
create table hrw_employee_config (
    company_id  text    not null,
    employee_id text    not null,
    config      text,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id)
);
GO

-- HREmployeeShiftHRW: shifts an employee may be moved to (change-shift requests)
create table hrw_employee_shifts (
    company_id  text    not null,
    employee_id text    not null,
    shift_id    text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, shift_id)
);
GO

-- HRRequestHRWAttendanceLink: attendance days justified by the HRW requests
create table hrw_request_attendance_links (
    req_number  text    not null,
    req_source  integer not null,
    link_id     integer not null,
    sync_stamp  integer default 0,
    primary key (req_number, req_source, link_id)
);
GO

-- HRW overtimes (HRprHRWGetOvertimes); day as HRDate db field, times as signed hhmm
create table hrw_attendance_overtimes (
    company_id  text    not null,
    employee_id text    not null,
    day         integer not null,
    start_time  integer not null,
    end_time    integer,
    reason_id   text,
    link_id     integer default 0,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, day, start_time)
);
GO

-- HRW timecards (HRwsHRWGetTimecardsParser); day in julian days
create table hrw_attendance_holidays (
    company_id  text    not null,
    employee_id text    not null,
    day         integer not null,
    description text,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, day)
);
GO

create table hrw_attendance_stamps (
    company_id  text    not null,
    employee_id text    not null,
    stamp_id    text    not null,
    source      text    not null,
    day         integer,
    minutes     integer,
    direction   integer,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, stamp_id, source)
);
GO

create table hrw_totalizers (
    company_id   text not null,
    totalizer_id text not null,
    description  text,
    value_type   text,
    sync_stamp   integer default 0,
    primary key (company_id, totalizer_id)
);
GO

create table hrw_attendance_totalizers (
    company_id   text not null,
    emp_id       text not null,
    totalizer_id text not null,
    start_date   text not null,
    end_date     text not null,
    value        real,
    sync_stamp   integer default 0,
    primary key (company_id, emp_id, totalizer_id, start_date, end_date)
);
GO

create table hrw_attendance_reasons (
    company_id  text    not null,
    employee_id text    not null,
    day         integer not null,
    reason_id   text    not null,
    minutes     integer,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, day, reason_id)
);
GO

create table hrw_attendance_shifts (
    company_id  text    not null,
    employee_id text    not null,
    day         integer not null,
    shift_id    text,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, day)
);
GO

create table hrw_timecard_shifts (
    shift_id    text    not null primary key,
    description text,
    sync_stamp  integer default 0
);
GO

create table hrw_diff_employees_timecards (
    company_id  text    not null,
    employee_id text    not null,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id)
);
GO

-- HREmployeeReasonHRW: the reasons the employees may use in the workflow requests
create table hr_employee_reasons (
    company_id  text    not null,
    employee_id text    not null,
    reason_id   text    not null,
    description text,
    workflow_usage text default '',
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, reason_id)
);
GO

-- HRW reasons (HRwsHRWGetReasonsParser)
create table hr_employee_reason_infos (
    reason_id   text    not null primary key,
    description text,
    sync_stamp  integer default 0
);
GO

create table hr_employee_reason_users (
    company_id  text    not null,
    employee_id text    not null,
    reason_id   text    not null,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, reason_id)
);
GO

create table hrw_diff_employees (
    company_id  text    not null,
    employee_id text    not null,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id)
);
GO

create table hrw_employee_hour_groups (
    company_id    text  not null,
    employee_id   text  not null,
    hour_group_id text  not null,
    sync_stamp    integer default 0,
    primary key (company_id, employee_id, hour_group_id)
);
GO

create table hrw_reason_causes (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

create table hrw_reason_job_orders (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

create table hrw_reason_approvers (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

create table hrw_reason_deadlines (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

create table hrw_reason_hour_groups (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

create table hrw_reason_overtime (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

create table hrw_reason_cause_overtime (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

create table hrw_reason_addinfo (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

create table hrw_reason_attachments (
    reason_id   text    not null,
    item_id     text    not null,
    description text,
    sync_stamp  integer default 0,
    primary key (reason_id, item_id)
);
GO

-- HM3Menu
create table hm3_menus (
    reservation_id           text not null,
    menu_date                integer,
    canteen_id               text,
    meal                     text,
    sync_stamp               integer default 0,
    primary key (reservation_id)
);
GO

-- HM3Canteen
create table hm3_canteens (
    canteen_id               text not null,
    description              text,
    sync_stamp               integer default 0,
    primary key (canteen_id)
);
GO

-- HM3Dish
create table hm3_dishes (
    reservation_id           text not null,
    dish_id                  text not null,
    type_id                  text,
    description              text,
    sync_stamp               integer default 0,
    primary key (reservation_id, dish_id)
);
GO

-- HM3Type
create table hm3_types (
    type_id                  text not null,
    description              text,
    sync_stamp               integer default 0,
    primary key (type_id)
);
GO

-- HTR (travels, expenses, electronic payments): configuration, look-up tables, drafts, report documents
create table countries (
  country_id text default '',
  description text default '',
  iso2 text default '',
  currency_id text default '',
  sync_stamp integer default 0,
  primary key (country_id)
)
GO
create table cities (
  country_id text default '',
  city_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (country_id, city_id)
)
GO
create table customer_offices (
  company_id text default '',
  customer_id text default '',
  office_id text default '',
  description text default '',
  country_id text default '',
  city_id text default '',
  sync_stamp integer default 0,
  primary key (company_id, customer_id, office_id)
)
GO
create table geo_groups_htr (
  company_id text default '',
  geo_group_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (company_id, geo_group_id)
)
GO
create table payment_types_htr (
  company_id text default '',
  payment_type_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (company_id, payment_type_id)
)
GO
create table credit_card_types_htr (
  card_type_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (card_type_id)
)
GO
create table credit_cards_htr (
  card_type_id text default '',
  card_id text default '',
  description text default '',
  payment_type_company_id text default '',
  payment_type_id text default '',
  sync_stamp integer default 0,
  primary key (card_type_id, card_id)
)
GO
create table document_types_htr (
  company_id text default '',
  type_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (company_id, type_id)
)
GO
create table htr_draft_expense (
  row_uid text default '',
  draft_doc_row_uid text default '',
  ref_date integer default 0,
  expense_type_company_id text default '',
  expense_type_id text default '',
  amount real default 0,
  notes text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_expense_refund (
  expense_row_uid text default '',
  route_id text default '',
  refund_type_id text default '',
  car_type_id text default '',
  car_model_id text default '',
  license_plate text default '',
  mileage integer default 0,
  primary key (expense_row_uid)
)
GO
create table htr_refund_item (
  company_id text default '',
  kind integer default 0,
  item_id text default '',
  parent_id text default '',
  description text default '',
  value real default 0,
  sync_stamp integer default 0,
  primary key (company_id, kind, item_id)
)
GO
create table htr_draft_document_attach (
  row_uid text default '',
  draft_doc_row_uid text default '',
  dms_id integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_draft_expense_guest_nr (
  row_uid text default '',
  draft_expense_row_uid text default '',
  guest_type_id text default '',
  guest_nr integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_draft_expense_offer (
  row_uid text default '',
  draft_expense_row_uid text default '',
  guest_description text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_draft_expense_acc_ref (
  row_uid text default '',
  fk_draft_expense_row_uid text default '',
  reference_id text default '',
  percentage real default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_travel_fin_trans (
  row_uid text default '',
  fk_report_company_id text default '',
  fk_report_year integer default 0,
  fk_report_nr integer default 0,
  fk_travel_nr integer default 0,
  credit_card_type_id text default '',
  credit_card_id text default '',
  credit_card_trans_nr integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_head (
  row_uid text default '',
  report_company_id text default '',
  report_year integer default 0,
  report_nr integer default 0,
  employee_id text default '',
  reference_month integer default 0,
  start_date integer default 0,
  end_date integer default 0,
  status integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_travel_expense (
  row_uid text default '',
  doc_row_uid text default '',
  fk_report_company_id text default '',
  ref_date integer default 0,
  expense_type_id text default '',
  amount real default 0,
  notes text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_travel_document_attach (
  row_uid text default '',
  doc_row_uid text default '',
  dms_id integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_travel_expense_guest_nr (
  row_uid text default '',
  expense_row_uid text default '',
  guest_type_id text default '',
  guest_nr integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_travel_expense_offer (
  row_uid text default '',
  expense_row_uid text default '',
  guest_description text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_travel_expense_acc_ref (
  row_uid text default '',
  fk_expense_row_uid text default '',
  reference_id text default '',
  percentage real default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table user_config_htr (
  user_id integer default 0,
  is_approver_travel integer default 0,
  is_approver_expense integer default 0,
  sync_stamp integer default 0,
  primary key (user_id)
)
GO
create table fin_trans_types_htr (
  company_id text default '',
  type_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (company_id, type_id)
)
GO
create table contractual_treatments_htr (
  company_id text default '',
  treatment_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (company_id, treatment_id)
)
GO
create table reasons_htr (
  company_id text default '',
  reason_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (company_id, reason_id)
)
GO
create table suppliers_htr (
  company_id text default '',
  supplier_id text default '',
  description text default '',
  location text default '',
  vat_number text default '',
  country_id text default '',
  sync_stamp integer default 0,
  primary key (company_id, supplier_id)
)
GO
create table employees_history_htr (
  company_id text default '',
  employee_id text default '',
  start_date integer default 0,
  end_date integer default 0,
  can_new_expense integer default 0,
  can_new_travel integer default 0,
  selection_tag_expense text default '',
  selection_tag_travel text default '',
  enable_date_range_expense_auto_fill integer default 0,
  default_departure_location_value integer default 0,
  branch_office_city_id text default '',
  branch_office_country_id text default '',
  home_address_city_id text default '',
  home_address_country_id text default '',
  default_reason_id text default '',
  allow_repeated_expense_report_per_month integer default 0,
  domestic_currency_id text default '',
  sync_stamp integer default 0,
  primary key (company_id, employee_id, start_date)
)
GO
create table currencies (
  currency_id text default '',
  description text default '',
  symbol text default '',
  decimals integer default 0,
  sync_stamp integer default 0,
  primary key (currency_id)
)
GO
create table htr_draft_document (
  row_uid text default '',
  user_id integer default 0,
  company_id text default '',
  ref_date integer default 0,
  is_template integer default 0,
  nickname text default '',
  document_type_company_id text default '',
  document_type_id text default '',
  supplier_description text default '',
  supplier_location text default '',
  supplier_vat_number text default '',
  supplier_country_id text default '',
  invoice_number text default '',
  amount real default 0,
  currency_id text default '',
  domestic_amount real default 0,
  exchange_rate_auto real default 0,
  exchange_rate_user real default 0,
  payment_type_company_id text default '',
  payment_type_id text default '',
  credit_card_type_id text default '',
  credit_card_id text default '',
  credit_card_trans_nr integer default 0,
  notes text default '',
  ocr_ref_date integer default 0,
  ocr_amount real default 0,
  ocr_currency_id text default '',
  ocr_supplier_vat_number text default '',
  used_ocr integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_travel_document (
  row_uid text default '',
  fk_report_company_id text default '',
  fk_report_year integer default 0,
  fk_report_nr integer default 0,
  fk_travel_nr integer default 0,
  fk_doc_ref_date integer default 0,
  fk_doc_nr integer default 0,
  document_type_company_id text default '',
  document_type_id text default '',
  supplier_description text default '',
  supplier_location text default '',
  supplier_vat_number text default '',
  supplier_country_id text default '',
  invoice_number text default '',
  amount real default 0,
  currency_id text default '',
  domestic_amount real default 0,
  exchange_rate_auto real default 0,
  exchange_rate_user real default 0,
  payment_type_company_id text default '',
  payment_type_id text default '',
  credit_card_type_id text default '',
  credit_card_id text default '',
  credit_card_trans_nr integer default 0,
  notes text default '',
  ocr_ref_date integer default 0,
  ocr_amount real default 0,
  ocr_currency_id text default '',
  ocr_supplier_vat_number text default '',
  used_ocr integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (row_uid)
)
GO
create table htr_report_travel_head (
  report_company_id text default '',
  report_year integer default 0,
  report_nr integer default 0,
  report_travel_nr integer default 0,
  row_uid text default '',
  has_travel integer default 0,
  travel_employee_company_id text default '',
  travel_employee_id text default '',
  travel_year integer default 0,
  travel_travel_nr integer default 0,
  contractual_treatment_company_id text default '',
  contractual_treatment_id text default '',
  notes text default '',
  depart_location_value integer default 0,
  arrival_location_value integer default 0,
  is_custom_toggle integer default 0,
  is_part_day_depart integer default 0,
  has_automatic_refund integer default 0,
  custom_item_route_company_id text default '',
  custom_item_route_id text default '',
  is_range_auto_fill integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (report_company_id, report_year, report_nr, report_travel_nr)
)
GO
create table companies_config_htr (
  company_id text default '',
  max_size_attach integer default 0,
  days_previous_edit_travel integer default 0,
  planning_times_enable_check integer default 0,
  planning_times_mandatory_zero integer default 0,
  has_departure_arrival_travel integer default 0,
  has_editable_departure_arrival_travel integer default 0,
  has_personal_car integer default 0,
  has_destination_notes integer default 0,
  has_mandatory_destination_notes integer default 0,
  has_customer_travel integer default 0,
  has_contractual_treatment_travel integer default 0,
  has_time_range_expense integer default 0,
  has_mandatory_time_range_expense integer default 0,
  has_departure_arrival_expense integer default 0,
  has_editable_departure_arrival_expense integer default 0,
  can_delete_expense_report integer default 0,
  new_expense_report_start_date integer default 0,
  new_expense_report_end_date integer default 0,
  new_expense_report_date_auto_fill_mode_value integer default 0,
  new_expense_report_date_month_day_limit integer default 0,
  has_previous_months_travel_expense integer default 0,
  can_change_date_range_imported_travel integer default 0,
  can_delete_imported_travel integer default 0,
  can_change_route_imported_travel integer default 0,
  can_change_date_range_crm_imported_travel integer default 0,
  can_delete_crm_imported_travel integer default 0,
  has_customer_expense integer default 0,
  has_contractual_treatment_expense integer default 0,
  can_change_contractual_treatment_imported_travel integer default 0,
  has_mileage_refund integer default 0,
  mileage_measurement_unit_value integer default 0,
  can_change_mileage integer default 0,
  can_change_empty_mileage integer default 0,
  can_change_auto_fill_fields integer default 0,
  can_change_auto_fill_field_imported_travel integer default 0,
  has_mileage_refund_calculation integer default 0,
  has_mileage_license_plate integer default 0,
  has_attachments integer default 0,
  has_additional_invoice_fields integer default 0,
  has_notes_expense_report integer default 0,
  has_mandatory_holiday_notes_expense_report integer default 0,
  has_financial_transaction integer default 0,
  can_change_cash_advance_imported integer default 0,
  can_change_cash_refund_imported integer default 0,
  has_electronic_payments integer default 0,
  default_document_type_id text default '',
  mandatory_fields_fat_value text default '',
  mandatory_fields_efa_value text default '',
  check_origin_delete_expense_value text default '',
  can_choose_branch_office integer default 0,
  can_choose_home_address integer default 0,
  can_choose_other_location integer default 0,
  has_approval_notes_travel integer default 0,
  has_mandatory_reject_notes_travel integer default 0,
  has_approval_notes_expense integer default 0,
  has_mandatory_reject_notes_expense integer default 0,
  can_personal_meal integer default 0,
  days_previous_new_travel integer default 0,
  has_percentage_acc_ref_travel integer default 0,
  has_percentage_acc_ref_expense integer default 0,
  acc_ref_entities_config_expense_types integer default 0,
  has_entities_mileage_refund integer default 0,
  htr_entity_4_expense_description text default '',
  has_biohazard_travel integer default 0,
  has_ocr integer default 0,
  customer_label text default '',
  has_address_mileage_refund integer default 0,
  has_mandatory_address_mileage_refund integer default 0,
  lock_departure_arrival_location_refund integer default 0,
  has_custom_toggle_route integer default 0,
  custom_toggle_route_text text default '',
  has_other_transport integer default 0,
  has_mandatory_transport integer default 0,
  has_custom_item_route integer default 0,
  has_detailed_personal_car_travel integer default 0,
  has_notes_personal_car_travel integer default 0,
  has_mandatory_notes_personal_car_travel integer default 0,
  planning_times_part_day integer default 0,
  has_part_day_departure_expense integer default 0,
  has_default_departure_return_time_expense integer default 0,
  can_change_travel_with_range_auto_fill integer default 0,
  custom_description_travel_with_range_auto_fill text default '',
  default_country_location_id text default '',
  has_group_geo_filter_for_expense_type integer default 0,
  sync_stamp integer default 0,
  primary key (company_id)
)
GO
create table htr_geo_group_assoc (
  company_id text default '',
  country_id text default '',
  city_id text default '',
  customer_company_id text default '',
  customer_id text default '',
  office_id text default '',
  geo_group_company_id text default '',
  geo_group_id text default '',
  sync_stamp integer default 0,
  primary key (company_id, country_id, city_id, customer_company_id, customer_id, office_id)
)
GO
create table htr_draft_document_se (
  row_uid text not null primary key,
  infos text default '',
  has_warnings integer default 0,
  has_errors integer default 0,
  sync_stamp integer default 0
)
GO
create table expense_types_htr (
  company_id text default '',
  type_id text default '',
  description text default '',
  icon_id text default '',
  payment_type_company_id text default '',
  payment_type_id text default '',
  has_mandatory_attachment integer default 0,
  has_dates integer default 0,
  has_mandatory_dates integer default 0,
  allow_repeated_expense_per_day integer default 0,
  has_detection integer default 0,
  has_place integer default 0,
  has_mandatory_place integer default 0,
  has_mandatory_notes integer default 0,
  has_fixed_amount integer default 0,
  view_order integer default 0,
  default_document_type text default '',
  default_vat_rate_company_id text default '',
  default_vat_rate_id integer default 0,
  default_supplier_company_id text default '',
  default_supplier_id text default '',
  disable_mandatory_attach_efa integer default 0,
  has_in_out_place_expense integer default 0,
  has_editable_type_doc integer default 0,
  has_job_order integer default 0,
  has_mandatory_job_order integer default 0,
  has_cost_center integer default 0,
  has_guest integer default 0,
  has_mandatory_guest integer default 0,
  guest_mode_allow_internal integer default 0,
  guest_mode_allow_external integer default 0,
  guest_mode_has_external_mandatory_fields integer default 0,
  can_add integer default 0,
  has_distance integer default 0,
  has_mandatory_distance integer default 0,
  has_license_plate integer default 0,
  has_mandatory_license_plate integer default 0,
  has_assigned_car_data integer default 0,
  has_mandatory_assigned_car_data integer default 0,
  has_pool_car_data integer default 0,
  has_mandatory_pool_car_data integer default 0,
  has_acc_ref integer default 0,
  has_htr_entity_4 integer default 0,
  allow_htr_entity_and_cost_center_together integer default 0,
  has_job_order_invoice integer default 0,
  allow_place_autofill_from_route integer default 0,
  sync_stamp integer default 0,
  primary key (company_id, type_id)
)
GO
create table expense_types_geo_groups_htr (
  company_id text default '',
  type_id text default '',
  geo_group_company_id text default '',
  geo_group_id text default '',
  sync_stamp integer default 0,
  primary key (company_id, type_id, geo_group_company_id, geo_group_id)
)
GO
create table expense_types_fixed_amounts_htr (
  company_id text default '',
  type_id text default '',
  start_date integer default 0,
  end_date integer default 0,
  amount real default 0,
  sync_stamp integer default 0,
  primary key (company_id, type_id, start_date)
)
GO
create table expense_types_guest_types_htr (
  company_id text default '',
  type_id text default '',
  guest_type_id text default '',
  description text default '',
  sync_stamp integer default 0,
  primary key (company_id, type_id, guest_type_id)
)
GO
create table employees_expense_types_htr (
  company_id text default '',
  emp_id text default '',
  expense_type_company_id text default '',
  expense_type_id text default '',
  sync_stamp integer default 0,
  primary key (company_id, emp_id, expense_type_company_id, expense_type_id)
)
GO
create table expense_types_contr_treat_htr (
  company_id text default '',
  type_id text default '',
  contractual_treatment_id text default '',
  sync_stamp integer default 0,
  primary key (company_id, type_id, contractual_treatment_id)
)
GO
create table expense_types_reasons_htr (
  company_id text default '',
  type_id text default '',
  reason_id text default '',
  sync_stamp integer default 0,
  primary key (company_id, type_id, reason_id)
)
GO
create table htr_travel_head (
  company_id text default '',
  employee_id text default '',
  year integer default 0,
  travel_nr integer default 0,
  start_date integer default 0,
  end_date integer default 0,
  description text default '',
  status integer default 0,
  dms_id integer default 0,
  row_uid text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (company_id, employee_id, year, travel_nr)
)
GO
create index htr_travel_head_uid on htr_travel_head (row_uid)
GO
create table htr_travel_head_se (
  row_uid text default '' primary key,
  infos text default '',
  has_warnings integer default 0,
  has_errors integer default 0,
  sync_stamp integer default 0
)
GO
create table htr_travel_route (
  company_id text default '',
  employee_id text default '',
  year integer default 0,
  travel_nr integer default 0,
  row_nr integer default 0,
  route_date integer default 0,
  country_id text default '',
  city_id text default '',
  route_time integer default 0,
  row_uid text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (company_id, employee_id, year, travel_nr, row_nr)
)
GO
create index htr_travel_route_uid on htr_travel_route (row_uid)
GO
create table htr_travel_route_se (
  row_uid text default '' primary key,
  infos text default '',
  has_warnings integer default 0,
  has_errors integer default 0,
  sync_stamp integer default 0
)
GO
create table htr_travel_ticket (
  company_id text default '',
  employee_id text default '',
  year integer default 0,
  travel_nr integer default 0,
  month integer default 0,
  row_nr integer default 0,
  start_date integer default 0,
  end_date integer default 0,
  description text default '',
  row_uid text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (company_id, employee_id, year, travel_nr, month, row_nr)
)
GO
create index htr_travel_ticket_uid on htr_travel_ticket (row_uid)
GO
create table htr_travel_ticket_se (
  row_uid text default '' primary key,
  infos text default '',
  has_warnings integer default 0,
  has_errors integer default 0,
  sync_stamp integer default 0
)
GO
create table htr_travel_hotel (
  company_id text default '',
  employee_id text default '',
  year integer default 0,
  travel_nr integer default 0,
  month integer default 0,
  row_nr integer default 0,
  start_date integer default 0,
  end_date integer default 0,
  description text default '',
  row_uid text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (company_id, employee_id, year, travel_nr, month, row_nr)
)
GO
create index htr_travel_hotel_uid on htr_travel_hotel (row_uid)
GO
create table htr_travel_hotel_se (
  row_uid text default '' primary key,
  infos text default '',
  has_warnings integer default 0,
  has_errors integer default 0,
  sync_stamp integer default 0
)
GO
create table htr_travel_car_rental (
  company_id text default '',
  employee_id text default '',
  year integer default 0,
  travel_nr integer default 0,
  month integer default 0,
  row_nr integer default 0,
  start_date integer default 0,
  end_date integer default 0,
  description text default '',
  row_uid text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (company_id, employee_id, year, travel_nr, month, row_nr)
)
GO
create index htr_travel_car_rental_uid on htr_travel_car_rental (row_uid)
GO
create table htr_travel_car_rental_se (
  row_uid text default '' primary key,
  infos text default '',
  has_warnings integer default 0,
  has_errors integer default 0,
  sync_stamp integer default 0
)
GO
create table htr_travel_advance (
  company_id text default '',
  employee_id text default '',
  year integer default 0,
  travel_nr integer default 0,
  row_nr integer default 0,
  amount real default 0,
  currency_id text default '',
  domestic_amount real default 0,
  row_uid text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (company_id, employee_id, year, travel_nr, row_nr)
)
GO
create index htr_travel_advance_uid on htr_travel_advance (row_uid)
GO
create table htr_travel_advance_se (
  row_uid text default '' primary key,
  infos text default '',
  has_warnings integer default 0,
  has_errors integer default 0,
  sync_stamp integer default 0
)
GO
create table htr_travel_acc_ref (
  company_id text default '',
  employee_id text default '',
  year integer default 0,
  travel_nr integer default 0,
  row_nr integer default 0,
  description text default '',
  percentage real default 0,
  row_uid text default '',
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (company_id, employee_id, year, travel_nr, row_nr)
)
GO
create index htr_travel_acc_ref_uid on htr_travel_acc_ref (row_uid)
GO
create table htr_travel_acc_ref_se (
  row_uid text default '' primary key,
  infos text default '',
  has_warnings integer default 0,
  has_errors integer default 0,
  sync_stamp integer default 0
)
GO
create table htr_travel_workflow (
  travel_company_id text default '',
  travel_employee_id text default '',
  travel_year integer default 0,
  travel_nr integer default 0,
  user_id integer default 0,
  row_uid text default '',
  allow_approve integer default 0,
  allow_reject integer default 0,
  allow_cancel integer default 0,
  local_notes text default '',
  local_action integer default 0,
  last_modify integer default 0,
  local_modified integer default 0,
  server_crc integer default 0,
  sync_stamp integer default 0,
  primary key (travel_company_id, travel_employee_id, travel_year, travel_nr, user_id)
)
GO
create table htr_travel_service_attachment (
  service_id integer default 0,
  dms_id integer default 0,
  company_id text default '',
  employee_id text default '',
  year integer default 0,
  travel_nr integer default 0,
  month integer default 0,
  row_nr integer default 0,
  description text default '',
  sync_stamp integer default 0,
  primary key (service_id, dms_id)
)
GO
create table tanda_stamp_causes (
    cause_id    text    not null primary key,
    description text    default ''
)
GO
create table gtl_entities (
    company_id   text    not null,
    entity_type  integer not null,
    entity_value text    not null,
    description  text    default '',
    primary key (company_id, entity_type, entity_value)
)
GO
create table gtl_id_tags (
    tag         text    not null,
    token_type  integer not null,
    company_id  text    not null,
    valid_from  integer default 0,
    valid_to    integer default 0,
    entity1     text    default '',
    entity2     text    default '',
    entity3     text    default '',
    entity4     text    default '',
    entity5     text    default '',
    primary key (tag, token_type, company_id)
)
GO
-- HUT (shift planning): HRRequestWorkflowActionHUT, approver actions on planning request rows (local_action 1 accept, 2 reject)
create table hut_request_wf_actions (
    req_source     integer not null,
    req_number     integer not null,
    row_id         integer not null,
    user_id        integer not null,
    local_action   integer default 0,
    row_uid        text    default '',
    sync_stamp     integer default 0,
    local_modified integer default 0,
    server_crc     integer default 0,
    primary key (req_source, req_number, row_id, user_id)
)
GO
-- HUT user config download (HRwsHUTGetUserConfigParser2)
create table hut_user_config (
    user_id                   integer not null primary key,
    default_company_id        text    default '',
    workflow_direct_behaviour integer default 0,
    activity_change_from      integer default 0,
    window_start_date         integer default 0,
    window_end_date           integer default 0,
    sync_stamp                integer default 0
)
GO
create table hut_company_config (
    company_id  text    not null primary key,
    sync_stamp  integer default 0
)
GO
create table hut_schd_groups (
    company_id    text    not null,
    schd_group_id text    not null,
    description   text    default '',
    sync_stamp    integer default 0,
    primary key (company_id, schd_group_id)
)
GO
create table hut_user_managed_schd_groups (
    user_id       integer not null,
    item_nr       integer not null,
    company_id    text    default '',
    schd_group_id text    default '',
    sync_stamp    integer default 0,
    primary key (user_id, item_nr)
)
GO
create table hut_user_managed_employees (
    user_id       integer not null,
    item_nr       integer not null,
    company_id    text    default '',
    employee_id   text    default '',
    schd_group_id text    default '',
    start_date    integer default 0,
    end_date      integer default 0,
    sync_stamp    integer default 0,
    primary key (user_id, item_nr)
)
GO
create table hut_employee_planned_durations (
    company_id  text    not null,
    employee_id text    not null,
    start_date  integer not null,
    end_date    integer default 0,
    minutes     integer default 0,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, start_date)
)
GO
create table hut_subject_addresses (
    company_id  text    not null,
    employee_id text    not null,
    address     text    default '',
    sync_stamp  integer default 0,
    primary key (company_id, employee_id)
)
GO
-- Planning operation steps (Step): the step's web service values
create table operation_steps (
    step_id     integer not null primary key,
    step_type   integer default 0,
    step_values text    default '',
    applied     integer default 0
)
GO
-- HR1 user configuration download (HRwsHR1GetUserConfigParser)
create table hr1_employee_config (
    company_id  text    not null,
    employee_id text    not null,
    sync_stamp  integer default 0,
    primary key (company_id, employee_id)
)
GO
create table hr1_employee_common_reasons (
    company_id  text    not null,
    employee_id text    not null,
    reason_id   text    not null,
    item_index  integer default 0,
    description text    default '',
    sync_stamp  integer default 0,
    primary key (company_id, employee_id, reason_id)
)
GO
create table hr1_employee_expense_types (
    company_id      text    not null,
    employee_id     text    not null,
    expense_type_id text    not null,
    item_index      integer default 0,
    description     text    default '',
    sync_stamp      integer default 0,
    primary key (company_id, employee_id, expense_type_id)
)
GO
-- HRRelatedSubject: subjects related to a subject (HR1 configuration download)
create table related_subjects (
    sbj_company_id     text    not null,
    subject_id         text    not null,
    related_company_id text    not null,
    related_subject_id text    not null,
    first_name         text    default '',
    last_name          text    default '',
    relation           text    default '',
    sync_stamp         integer default 0,
    primary key (sbj_company_id, subject_id, related_company_id, related_subject_id)
)
GO
-- HAU audit: surveys, corrective actions and reportings of the dashboard (priority 0 none, 1 low, 2 medium, 3 high)
create table hau_surveys (
    survey_id   text    not null primary key,
    user_id     integer default 0,
    survey_date integer default 0,
    expiry_date integer default 0,
    description text    default '',
    completed   integer default 0,
    sync_stamp  integer default 0
)
GO
create table hau_actions (
    action_id   text    not null primary key,
    user_id     integer default 0,
    action_date integer default 0,
    description text    default '',
    priority    integer default 0,
    company_id  text    default '',
    type_id     text    default '',
    customer_id text    default '',
    site_id     text    default '',
    area_id     text    default '',
    status      text    default '',
    sync_stamp  integer default 0
)
GO
create table hau_reportings (
    row_uid        text    not null primary key,
    user_id        integer default 0,
    reporting_date integer default 0,
    description    text    default '',
    priority       integer default 0,
    company_id     text    default '',
    type_id        text    default '',
    customer_id    text    default '',
    site_id        text    default '',
    area_id        text    default '',
    status         text    default '',
    local_modified integer default 0,
    server_crc     integer default 0,
    sync_stamp     integer default 0
)
GO
