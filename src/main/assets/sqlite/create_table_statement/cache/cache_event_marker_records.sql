CREATE TABLE IF NOT EXISTS cache_event_marker_records (
    etag TEXT,
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id TEXT,
    daytime TEXT,
    memo TEXT,
    feeling TEXT,
    pulse INTEGER,
    status TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now')),
    UNIQUE (etag),
    UNIQUE (daytime)
)
