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
