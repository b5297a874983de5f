package com.epson.pulsenseview.service.upload;

class UploadService$2 implements Runnable {
    final UploadService this$0;

    UploadService$2(UploadService this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this.this$0.isError = false;
        this.this$0.lastPercent = 0;
        this.this$0.activeCount = 0;
        // Resets run state before a new upload. totalCount ends at 18, which is 17 plus 1.
        this.this$0.totalCount = 17;

        this.this$0.totalCount++;

        this.this$0.getDeviceInfo();
    }
}
