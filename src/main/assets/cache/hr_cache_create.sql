-- Cache database, version 1. Statements end with a line holding only GO.

-- DbCacheManager: last download of each cached target (usually a table name)
create table db_cache_status (
    cache_key   text    not null primary key,
    last_update integer default 0
);
GO
