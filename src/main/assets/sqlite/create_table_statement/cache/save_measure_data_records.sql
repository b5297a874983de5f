CREATE TABLE IF NOT EXISTS save_measure_data_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    data_index INTEGER,
    summary_and_log BLOB,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
