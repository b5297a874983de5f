CREATE TABLE IF NOT EXISTS save_location_records (
    arrival_at TEXT,
    depart_from TEXT,
    latitude REAL,
    longitude REAL,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
