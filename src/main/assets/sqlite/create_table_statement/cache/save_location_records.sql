CREATE TABLE IF NOT EXISTS save_location_records (
    arrival_at TEXT,
    depart_from TEXT,
    latitude REAL,
    longitude REAL,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP
)
