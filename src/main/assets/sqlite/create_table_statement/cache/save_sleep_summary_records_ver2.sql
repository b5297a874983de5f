CREATE TABLE IF NOT EXISTS save_sleep_summary_records_ver2 (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    summary BLOB,
    data_index INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
