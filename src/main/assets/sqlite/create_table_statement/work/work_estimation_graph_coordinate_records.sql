CREATE TABLE IF NOT EXISTS work_estimation_graph_coordinate_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    coordinates_id TEXT,
    date TEXT,
    weight TEXT,
    created_at INTEGER DEFAULT (strftime('%s', 'now')),
    updated_at INTEGER DEFAULT (strftime('%s', 'now'))
)
