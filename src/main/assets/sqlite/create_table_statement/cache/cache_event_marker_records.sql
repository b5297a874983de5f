CREATE TABLE IF NOT EXISTS cache_event_marker_records (
    etag TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id TEXT,
    daytime TEXT,
    memo TEXT,
    feeling TEXT,
    pulse INTEGER,
    status TEXT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP,
    UNIQUE (etag),
    UNIQUE (daytime)
)
