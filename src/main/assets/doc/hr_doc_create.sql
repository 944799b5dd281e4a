-- Doc database, version 1. Statements end with a line holding only GO.
-- Dates are stored as the integers of their toDbField(), booleans as 0/1.

-- DmsDao: stored documents and their download state
create table dms (
    id                   integer not null primary key,
    title                text    default '',
    mime_type            text    default '',
    download_status      integer default 0,
    download_error       text,
    download_datetime    integer default 0,
    root_type            integer default 0,
    relative_path        text    default '',
    download_order       text    default '',
    doc_size             integer default 0,
    doc_lru              integer default 0,
    request_originator   text    default '',
    inferred_datetime    integer default 0,
    doc_tag              text    default '',
    is_payload_encrypted integer default 0
);
GO

-- HRDmsUploadQueue: documents waiting to be sent (status_value/priority_value: IZTask codes)
create table dms_upload_queue (
    row_id          integer primary key autoincrement,
    user_name       text    default '',
    password        text    default '',
    webapp_value    text    default '',
    priority_value  integer default 0,
    status_value    integer default 0,
    dao_class_name  text    default '',
    dao_key         text    default '',
    dms_id          integer default 0
);
GO
create index dms_upload_queue_status on dms_upload_queue (status_value, priority_value);
GO

-- ZUserDmsDao: the user's read state of a document (no row: never read)
create table user_dms (
    user_id        integer not null,
    dms_id         integer not null,
    read_datetime  integer default 0,
    primary key (user_id, dms_id)
);
GO
