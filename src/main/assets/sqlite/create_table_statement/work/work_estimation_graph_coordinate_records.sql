CREATE TABLE IF NOT EXISTS work_estimation_graph_coordinate_records (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    coordinates_id TEXT,
    date TEXT,
    weight TEXT,
    created_at TEXT DEFAULT CURRENT_TIMESTAMP,
    updated_at TEXT DEFAULT CURRENT_TIMESTAMP
)
