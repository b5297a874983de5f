CREATE TABLE IF NOT EXISTS twitter_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    selected INTEGER,
    access_token TEXT,
    secret_token TEXT,
    account_name TEXT,
    profile_pic TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now')),
    UNIQUE (account_name)
)
