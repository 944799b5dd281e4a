-- Queue database, version 1. Statements end with a line holding only GO.
-- Dates are stored as the integers of their toDbField(), booleans as 0/1.

-- HRQueueTask: calls waiting to be sent to the server (status_value/priority_value: IZTask codes;
-- servlet_name + parameters, a JSON object of the named parameters: the call as prepared)
create table hr_queue (
    row_id          integer primary key autoincrement,
    task_type       text    default '',
    status_value    integer default 0,
    priority_value  integer default 0,
    retries         integer default 0,
    last_run        integer default 0,
    last_info       text    default '',
    user_name       text    default '',
    password        text    default '',
    webapp_value    text    default '',
    servlet_name    text    default '',
    parameters      text    default ''
);
GO
create index hr_queue_status on hr_queue (status_value, priority_value);
GO
