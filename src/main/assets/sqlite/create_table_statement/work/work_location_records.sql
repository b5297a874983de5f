CREATE TABLE IF NOT EXISTS work_location_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    arrival_at TEXT,
    depart_from TEXT,
    latitude REAL,
    longitude REAL,
    id TEXT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP
)
