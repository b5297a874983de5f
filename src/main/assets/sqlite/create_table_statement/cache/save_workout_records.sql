CREATE TABLE IF NOT EXISTS save_workout_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    data_index INTEGER,
    summary BLOB,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
