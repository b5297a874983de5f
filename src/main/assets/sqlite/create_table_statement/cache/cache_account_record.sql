CREATE TABLE IF NOT EXISTS cache_account_record (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    date_of_birth TEXT,
    email_address TEXT,
    language TEXT,
    country TEXT,
    time_zone TEXT,
    date_time_format TEXT,
    sex TEXT,
    unit_system TEXT,
    time_style TEXT,
    login_id TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
