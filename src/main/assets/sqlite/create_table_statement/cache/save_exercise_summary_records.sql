CREATE TABLE IF NOT EXISTS save_exercise_summary_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    summary BLOB,
    data_index INTEGER,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
