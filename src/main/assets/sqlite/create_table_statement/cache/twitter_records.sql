CREATE TABLE IF NOT EXISTS twitter_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    selected INTEGER,
    access_token TEXT,
    secret_token TEXT,
    account_name TEXT,
    profile_pic TEXT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP,
    UNIQUE (account_name)
)
