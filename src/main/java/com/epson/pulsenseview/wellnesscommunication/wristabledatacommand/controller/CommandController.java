/*
 * Drives one request/response exchange at a time over a WristableDataStream and turns the stream's
 * callbacks into CommandControllerCallback notifications. sendCommand stores the command, callback
 * and stream, sets the stream up on first use or after reset, and sends the command's request
 * bytes. didSendRequest then reports payload progress, and didReceive parses the common header,
 * then either an error header or the command header, then the payload or progress chunks. Every
 * notification is posted to the shared HandlerThreadHelper thread. The completion and error
 * runnables call cleanup there, which clears command and callback so the controller stops being
 * busy.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.controller;

import com.epson.pulsenseview.wellnesscommunication.callback.NotificationCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.CommandConfiguration;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.HandlerThreadHelper;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback.CommandControllerCallback;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;
import com.epson.pulsenseview.wellnesscommunication.wristabledatastream.WristableDataStream;

import java.util.Objects;

public class CommandController implements WristableDataStream.WristableDataStreamCallback
{
    /**
     * Non-null from sendCommand until cleanup, cancelCommand or destroy; getIsBusy reports its
     * presence.
     */
    private Command command;
    private WristableDataStream stream;
    private CommandControllerCallback callback;

    // 各種フラグ
    private boolean shouldSetupStream = true;
    /**
     * Both are set true by each sendCommand and each is cleared once its header parses
     * successfully, so later didReceive calls go straight to the payload.
     */
    private boolean shouldParseCommonHeader;
    private boolean shouldParseCommandHeader;
    /**
     * Makes didSendRequest subtract the request header size only once, on the first callback past
     * the header.
     */
    private boolean didSendRequestHeader;

    /**
     * Unlike cleanup and cancelCommand, this also destroys the stream and drops the reference to
     * it.
     */
    public void destroy()
    {
        Logger.d(Logger.m());

        if (Objects.nonNull(this.stream))
        {
            this.stream.setCallback(null);
            this.stream.destroy();
            this.stream = null;
        }
        this.callback = null;
        this.command = null;
    }

    /**
     * Only sendCommand sets command; setConfiguration, enableDataEvent, disableDataEvent and
     * forceDisconnect never make the controller busy.
     */
    public boolean getIsBusy()
    {
        return Objects.nonNull(this.command);
    }

    /**
     * Runs on the handler thread just before a completion or error is delivered. The stream stays
     * alive but detached, and shouldSetupStream is untouched, so the next sendCommand reuses it
     * without calling setup again.
     */
    final void cleanup()
    {
        if (Objects.nonNull(this.stream))
            this.stream.setCallback(null);
        this.callback = null;
        this.command = null;
    }

    /**
     * Makes the next sendCommand call setup on its stream again; a command already in flight is
     * unaffected.
     */
    public void reset()
    {
        this.shouldSetupStream = true;
    }

    // コマンドの送信
    public void sendCommand(Command command, CommandControllerCallback callback, WristableDataStream stream)
    {
        // A second command while one is pending is rejected synchronously on the caller's thread
        // with CommandIsBusy, and the pending command's state is left alone.
        if (getIsBusy())
        {
            Logger.d("[ERROR] command is busy.");
            callback.notifyError(new Result(ErrorCode.CommandIsBusy));
            return;
        }

        this.command = command;
        this.callback = callback;
        this.stream = stream;
        // The stream is attached before setup and before sending, so any callbacks those calls
        // trigger reach this controller.
        this.stream.setCallback(this);

        // 未設定ならストリームを初期化しておく
        if (this.shouldSetupStream)
        {
            this.stream.setup();
            this.shouldSetupStream = false;
        }

        // 送信管理のフラグをクリア
        this.didSendRequestHeader = false;
        // These must be reset for every command, because didReceive uses them to parse each header
        // only once per response.
        this.shouldParseCommonHeader = true;
        this.shouldParseCommandHeader = true;

        // リクエストデータの作成
        byte[] data = this.command.createRequest();
        this.stream.sendCommand(data);
    }

    public void cancelCommand()
    {
        // ストリームが存在していれば、キャンセルを依頼する。
        if (Objects.nonNull(this.stream))
        {
            // After detaching, no further stream events are handled for the cancelled command.
            // Notifications already posted to the handler thread still run, since each one
            // captured its callback when it was posted.
            this.stream.setCallback(null);
            this.stream.cancelCommand();
        }
        this.callback = null;
        this.command = null;
    }

    /**
     * Not guarded by getIsBusy: this replaces callback and stream outright, and the outcome comes
     * back through didUpdateConfiguration.
     */
    public void setConfiguration(CommandConfiguration config, CommandControllerCallback callback, WristableDataStream stream)
    {
        // メンバーに紐づけ
        this.callback = callback;
        this.stream = stream;
        this.stream.setCallback(this);

        // 要求実行
        this.stream.setCommandConfiguration(config);
    }

    /**
     * Same pattern as setConfiguration: the callback and stream are swapped in, then eventCallback
     * is passed straight to the stream.
     */
    public void enableDataEvent(NotificationCallback eventCallback, CommandControllerCallback callback, WristableDataStream stream)
    {
        this.callback = callback;
        this.stream = stream;
        this.stream.setCallback(this);

        this.stream.enableDataEvent(eventCallback);
    }

    public void disableDataEvent(CommandControllerCallback callback, WristableDataStream stream)
    {
        this.callback = callback;
        this.stream = stream;
        this.stream.setCallback(this);

        this.stream.disableDataEvent();
    }

    public void forceDisconnect(CommandControllerCallback callback, WristableDataStream stream)
    {
        this.callback = callback;
        this.stream = stream;
        this.stream.setCallback(this);

        this.stream.forceDisconnect();
    }

    /**
     * Reports only payload bytes. Callbacks that arrive while the stream's cumulative sent size is
     * still within the request header are dropped, and the first callback past it has the header
     * size subtracted. For example, with a 10-byte header, a sendedSize of 30 on that first
     * callback is reported as 20, and later callbacks pass through unchanged.
     */
    @Override
    public void didSendRequest(WristableDataStream s, long sendedSize)
    {
        // 送信したデータが、まだリクエストヘッダー部分のみ
        if (s.getSendedRequestSize() < this.command.getRequestHeaderSize())
        {
            // 特に何もすることなし
            return;
        }

        // 初回はリクエストヘッダー分をsendedSizeから削る。
        if (!this.didSendRequestHeader)
        {
            this.didSendRequestHeader = true;
            sendedSize -= this.command.getRequestHeaderSize();
        }

        this.postNotifySendProgress(this.callback, this.command, sendedSize);
    }

    @Override
    public void didReceive(WristableDataStream s, boolean isComplete)
    {
        // コマンド未実行
        if (Objects.isNull(this.command))
            return;

        // 必要な場合、共通レスポンスヘッダーをパースします。
        if (this.shouldParseCommonHeader)
        {
            // 受信サイズがまだ足りないので、次の機会に処理させる。
            // ただし切断された場合もあるので、ここでエラー通知
            if (s.getReceivedResponseSize() < this.command.getCommonResponseHeaderSize())
            {
                // The stream finished before a full common header arrived, so the response is
                // treated as truncated.
                if (isComplete)
                    this.postNotifyError(this.callback, new Result(ErrorCode.CommandUnknownError));
                return;
            }

            // 共通レスポンスヘッダーの抽出
            byte[] commonHeader = s.getResponse(this.command.getCommonResponseHeaderSize());

            // Any code other than NoError ends the exchange; the error runnable's cleanup clears
            // command, and didReceive ignores any data after that.
            ErrorCode errCode = this.command.parseCommonResponseHeader(commonHeader);
            if (errCode != ErrorCode.NoError)
            {
                this.postNotifyError(this.callback, new Result(errCode));
                return;
            }

            // 成功なのでフラグをクリア
            this.shouldParseCommonHeader = false;
        }

        // 必要な場合、コマンドレスポンスヘッダーをパースします。
        if (this.shouldParseCommandHeader)
        {
            // エラーレスポンスヘッダーが存在する場合
            if (this.command.getErrorResponseHeaderSize() > 0)
            {
                // データが足りなければ、次の機会で。
                // ただし切断された場合もあるので、ここでエラー通知
                if (s.getReceivedResponseSize() < this.command.getErrorResponseHeaderSize())
                {
                    if (isComplete)
                        this.postNotifyError(this.callback, new Result(ErrorCode.CommandUnknownError));
                    return;
                }

                // エラーレスポンスヘッダーの抽出
                byte[] errorHeader = s.getResponse(this.command.getErrorResponseHeaderSize());

                // エラーコマンドレスポンスヘッダのパースとエラーを返す。
                ErrorCode errCode = this.command.parseErrorResponseHeader(errorHeader);
                this.postNotifyError(this.callback, new Result(errCode));
                return;
            }

            // コマンドレスポンスヘッダーが存在する場合
            // データが足りている、もしくは切断された場合のみ、パースしようとする。
            if (s.getReceivedResponseSize() < this.command.getCommandResponseHeaderSize() && !isComplete)
            {
                return;
            }

            // レスポンスヘッダーの抽出
            byte[] header = s.getResponse(this.command.getCommandResponseHeaderSize());
            ErrorCode errCode = this.command.parseCommandResponseHeader(header);
            if (errCode != ErrorCode.NoError)
            {
                this.postNotifyError(this.callback, new Result(errCode));
                return;
            }

            // 成功なのでフラグをクリア
            this.shouldParseCommandHeader = false;
        }

        // ProgressのあるCommandの場合、受信の度データを通知します。
        if (command.isNotifyProgess())
        {
            byte[] data = s.getResponse(s.getReceivedResponseSize());

            // データを通知します。
            this.postNotifyReceiveProgress(this.callback, this.command, data, isComplete);
        }
        // ProgressのないCommandの場合、レスポンスを全て取得し、パースします。
        else
        {
            // まだ受信し終わっていない場合は、何もしない。
            if (!isComplete)
                return;

            // 残りのデータを全て取得します。
            byte[] data = s.getResponse(s.getReceivedResponseSize());

            // データを解析します。コマンドの種類ごとに解析方法が違うので丸投げ。
            ErrorCode errCode = this.command.parseCommandResponsePayload(data);
            if (errCode == ErrorCode.NoError)
            {
                // 成功のため、完了通知
                this.postNotifyCompletion(this.callback, this.command);
            }
            else
            {
                this.postNotifyError(this.callback, new Result(errCode));
            }
        }
    }

    @Override
    public void didFail(WristableDataStream s, Result result)
    {
        // Stream failures are forwarded unchanged; like other errors, they clear command and
        // callback through cleanup.
        this.postNotifyError(this.callback, result);
    }

    @Override
    public void didUpdateConfiguration(WristableDataStream s, CommandConfiguration configuration, Result result)
    {
        // Success is reported as a completion with a null command, which the GetDataClass
        // callbacks in this code turn into CommandUnknownError.
        if (result.isSuccess())
            this.postNotifyCompletion(this.callback, null);
        else
            this.postNotifyError(this.callback, result);
    }

    /**
     * Each post helper captures the callback passed in rather than reading the field when it runs,
     * so a queued notification still reaches its callback even if the field has been replaced or
     * cleared. The early null check skips posting when no callback is set.
     */
    private void postNotifySendProgress(CommandControllerCallback callback, Command command, long sendSize)
    {
        if (Objects.isNull(callback))
            return;

        HandlerThreadHelper.INSTANCE.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (Objects.nonNull(callback))
                    callback.notifySendProgress(command, sendSize);
            }
        });
    }

    private void postNotifyReceiveProgress(CommandControllerCallback callback, Command command, byte[] data, boolean isComplete)
    {
        if (Objects.isNull(callback))
            return;

        HandlerThreadHelper.INSTANCE.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Cleanup happens only on the final chunk, so the controller stays busy while
                // intermediate chunks are delivered.
                if (isComplete)
                {
                    cleanup();
                }

                if (Objects.nonNull(callback))
                    callback.notifyReceiveProgress(command, data, isComplete);
            }
        });
    }

    private void postNotifyCompletion(CommandControllerCallback callback, Command command)
    {
        if (Objects.isNull(callback))
            return;

        HandlerThreadHelper.INSTANCE.post(new Runnable()
        {
            @Override
            public void run()
            {
                // cleanup runs before the callback, so the controller is already idle inside
                // notifyCompletion, and the next sendCommand can be issued from there.
                cleanup();

                if (Objects.nonNull(callback))
                    callback.notifyCompletion(command);
            }
        });
    }

    private void postNotifyError(CommandControllerCallback callback, Result result)
    {
        if (Objects.isNull(callback))
            return;

        HandlerThreadHelper.INSTANCE.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Same order as completion: the controller is freed before notifyError, so a retry
                // issued from the callback is not rejected as busy.
                cleanup();

                if (Objects.nonNull(callback))
                    callback.notifyError(result);
            }
        });
    }
}
