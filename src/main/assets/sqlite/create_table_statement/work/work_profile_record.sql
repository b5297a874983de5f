CREATE TABLE IF NOT EXISTS work_profile_record (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id TEXT,
    user_name TEXT,
    diet_advice_flag TEXT,
    mail_receipt_flag TEXT,
    mail_receipt_timestamp TEXT,
    service_starting_date TEXT,
    last_login_timestamp TEXT,
    pic BLOB,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
