CREATE TABLE IF NOT EXISTS work_event_marker_with_position_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    daytime TEXT,
    pulse TEXT,
    status TEXT,
    memo TEXT,
    feeling TEXT,
    id TEXT,
    latitude REAL,
    longitude REAL,
    arrival_at TEXT,
    depart_from TEXT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP
)
