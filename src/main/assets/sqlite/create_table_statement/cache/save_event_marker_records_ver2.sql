CREATE TABLE IF NOT EXISTS save_event_marker_records_ver2 (
    daytime TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    data_index INTEGER,
    pulse INTEGER,
    status TEXT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP
)
