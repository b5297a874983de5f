CREATE TABLE IF NOT EXISTS work_location_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    arrival_at TEXT,
    depart_from TEXT,
    latitude REAL,
    longitude REAL,
    id TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
