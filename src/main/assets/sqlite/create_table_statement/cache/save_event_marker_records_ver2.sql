CREATE TABLE IF NOT EXISTS save_event_marker_records_ver2 (
    daytime TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    data_index INTEGER,
    pulse INTEGER,
    status TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
