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
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
