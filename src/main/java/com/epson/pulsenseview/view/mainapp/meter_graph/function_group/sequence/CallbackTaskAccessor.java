/*
 * Tracks the callback tasks that meter graph sequences are waiting on, in a map keyed by request
 * IDs of the form "sequence.taskId". send registers a task and hands it the shared context and its
 * ID, and receive removes the task by ID and calls it back. Every change to the map is written to
 * a global saved-state bundle, and onRestoreInstanceState rebuilds the tasks from that bundle. The
 * query methods classify waiting IDs by their sequence prefix or by a class-name substring to
 * report which sequence is running. Errors and mode flags are kept as named args in the context,
 * under a task name, and are saved with the tasks.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import android.os.Bundle;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.IInstanceState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

/**
 * コールバックタスク管理クラス
 */
public class CallbackTaskAccessor implements IInstanceState {

    public static final String SEQUENCE_RETURN_INPUT                = "returnInput";
    public static final String SEQUENCE_SCREEN_TRANSITION           = "sequenceScreenTransition";
    /**
     * Simple class name of a task step; isGetWorkoutSequenceRequest matches it anywhere in an ID,
     * not only as a prefix.
     */
    private static final String SEQUENCE_SCREEN_TRANSITION_GET_WORKOUT = ScreenTransitionTask4S.class.getSimpleName();
    public static final String SEQUENCE_CHANGE_TERM                 = "sequenceChangeTerm";
    public static final String SEQUENCE_UPDATE                      = "sequenceUpdate";
    private static final String SEQUENCE_UPDATE_TRANSITION_GET_WORKOUT = UpdateTask7S.class.getSimpleName();
    public static final String SEQUENCE_PRE_CHANGE_TERM             = "sequencePreChangeTerm";

    /**
     * The saved-state bundle holds three entries: the context's args bundle, the list of request
     * IDs, and a parallel list of task class names.
     */
    private static final String KEY_SAVE_ARGS = CallbackTaskAccessor.class.getSimpleName() + "args";
    private static final String KEY_SAVE_ID = CallbackTaskAccessor.class.getSimpleName() + "id";
    private static final String KEY_SAVE_CLAZZ = CallbackTaskAccessor.class.getSimpleName() + "clszz";

    private static final String ARG_RESPONSE_RESULT = "responseResult";
    private static final String ARG_LAST_ERROR = "lastError";
    private static final String ARG_SHOW_ERROR_OLD = "oldShowError";
    private static final String ARG_SHOW_ERROR = "showError";
    private static final String ARG_IS_RESIDUE_SYNC = "isResidueSync";
    private static final String ARG_IS_SIMPLE_SUMMARY_MODE = "isSimpleSummaryMode";
    private static final String ARG_IS_CHANGE_TERM_SEQUENCE_INTERRUPT = "isChangeTermSequenceInterrupt";
    /**
     * IDs join their parts with a dot, so this matches any ID in which a segment after a dot
     * begins with UploadSequence, whatever the sequence prefix.
     */
    private static final String SEQUENCE_KEYWORD_UPLOAD_SEQUENCE = ".UploadSequence";

    /**
     * Shared by all tasks. It is created with a back-reference to this accessor and holds the args
     * bundle that the putArg and getArg methods read and write.
     */
    private CallbackTaskContext context;
    /**
     * Maps each request ID to the task awaiting its response; every access synchronizes on this
     * map.
     */
    private Map<String, ICallbackTask> tasks = new HashMap<String, ICallbackTask>();

    public CallbackTaskAccessor(MainActivity activity){
        context = new CallbackTaskContext(activity, this);
    }

    /**
     * If a task with the same ID is already waiting, it is replaced without being called back,
     * because put overwrites the entry.
     */
    public void send(String sequence, ICallbackTask task){
        synchronized (tasks) {
            String id = generateRequestID(sequence, task.getTaskId());
            LogUtils.f("CallbackTaskAccessor#send :" + id);
            tasks.put(id, task);
            // The task is stored before onSendRequest runs, so a response for this ID finds it;
            // the lock is reentrant, so a receive made synchronously on the same thread still
            // works.
            task.onSendRequest(context, id);
            onCreateInstanceState();
        }
    }

    /**
     * The task is removed before its callback runs, so onReceiveResponse can send a new task under
     * the same ID and keep it. An unknown ID triggers no callback, but the state is still saved.
     */
    public void receive(String id){
        synchronized (tasks) {
            LogUtils.f("CallbackTaskAccessor#receive :" + id);
            ICallbackTask task = tasks.remove(id);
            if (task != null) {
                task.onReceiveResponse(context, id);
            }
            onCreateInstanceState();
        }
    }

    public boolean isWaiting(String id){
        synchronized (tasks) {
            return tasks.containsKey(id);
        }
    }

    //アップロードリトライキャンセル（リトライ待ち状態の処理を終了させる）
    public void sendDataUploadCancel(){
        context.sendDataUploadCancel();
    }

    public void sendMerterGraphWebServiceCancel(String sequenceType){
        context.sendMerterGraphWebServiceCancel(sequenceType);
    }

    /**
     * Only the first waiting upload-retry task is ended and called back. The break is also needed
     * because removing from the map mid-iteration would make the next iteration step throw
     * ConcurrentModificationException.
     */
    public void receiveDataUploadCancel(){
        synchronized (tasks) {
            LogUtils.f("CallbackTaskAccessor#receiveDataUploadCancel");
            for (Map.Entry<String, ICallbackTask> item : tasks.entrySet()) {
                String id = item.getKey();
                String find = "." + UploadSequence1RetryTask1.class.getSimpleName();
                if (id.endsWith(find)) {
                    ICallbackTask task = tasks.remove(id);
                    task.onReceiveResponse(context, id);
                    break;
                }
            }
            onCreateInstanceState();
        }
    }

    /**
     * Drops all tasks without calling them back and also clears every arg, including the last
     * error, the shown error and the mode flags.
     */
    public void clear(){
        synchronized (tasks) {
            LogUtils.f("CallbackTaskAccessor#clear");
            tasks.clear();
            context.getArgs().clear();
            onCreateInstanceState();
        }
    }

    /**
     * キー名一致するタスクは、すべて消す
     * 注意）非キャンセルタスクは除去しない
     * @param taskName
     */
    public void remove(String taskName){
        // Matching is by prefix, so remove("sequenceUpdate") drops "sequenceUpdate.X" as well as
        // any other ID starting with that text. Removed tasks get no callback. IDs are collected
        // first and removed afterwards, because the map cannot be changed while its entries are
        // being iterated.
        synchronized (tasks) {
            LogUtils.f("CallbackTaskAccessor#remove : " + taskName);
            Set<String> remove = new HashSet<String>();
            //获取对应相等task的所有key
            for (Map.Entry<String, ICallbackTask> item : tasks.entrySet()) {
                //如果是不可取消task则不删除
                if (item.getValue() instanceof INonCancelableCallbackTask) {
                    continue;
                }
                String id = item.getKey();
                if (id.startsWith(taskName)) {
                    remove.add(id);
                }
            }
            //Map中删除 key对应的task
            for (Object id : remove) {
                tasks.remove(id);
            }
            onCreateInstanceState();
        }
    }

    /**
     * ワークアウトシーケンスを行っているかチェック
     */
    public boolean isGetWorkoutSequenceRunning() {
        // Matches either workout class name anywhere in an ID, whatever sequence the task was sent
        // under.
        synchronized (tasks) {
            for (Object extra : tasks.keySet()) {
                if (isGetWorkoutSequenceRequest((String) extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 画面遷移シーケンスを行っているかチェック
     */
    public boolean isScreenTransitionSequenceRunning() {
        synchronized (tasks) {
            for (Object extra : tasks.keySet()) {
                if (isScreenTransitionSequenceRequest((String) extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Screen transition IDs that are not upload steps; used in simple summary mode.
     */
    private boolean isScreenTransitionBeforeDailySummarySequenceRunning() {
        synchronized (tasks) {
            for (Object extra : tasks.keySet()) {
                if (isScreenTransitionBeforeDailySummarySequenceRequest((String) extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ユーザー操作可能な画面遷移シーケンスを行っているかチェック
     */
    public boolean isScreenTransitionSequenceUiRunning() {
        // Simple summary mode ignores upload steps, so an upload that is still running does not
        // count as a UI-blocking transition there.
        synchronized (tasks) {
            if (isSimpleSummaryMode()) {
                return isScreenTransitionBeforeDailySummarySequenceRunning();
            }
            else {
                return isScreenTransitionSequenceRunning();
            }
        }
    }

    /**
     * 期間シーケンスを行っているかチェック
     */
    public boolean isChangeTermSequenceRunning() {
        synchronized (tasks) {
            for (Object extra : tasks.keySet()) {
                if (isChangeTermSequenceRequest((String) extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * データ更新シーケンスを行っているかチェック
     */
    public boolean isUpdateSequenceRunning() {
        synchronized (tasks) {
            for (Object extra : tasks.keySet()) {
                if (isUpdateSequenceRequest((String) extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isUpdateBeforeDailySummarySequenceRunning() {
        synchronized (tasks) {
            for (Object extra : tasks.keySet()) {
                if (isUpdateBeforeDailySummarySequenceRequest((String) extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while any waiting ID, in any sequence, contains an UploadSequence step.
     */
    public boolean isPassageUploadSequenceRunning() {
        synchronized (tasks) {
            for (Object extra : tasks.keySet()) {
                if (isPassageUploadSequence((String) extra)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * ユーザー操作可能なデータ更新シーケンスを行っているかチェックするが、
     * 通路時のupload / update / get seqは除外する
     */
    public boolean isUpdateSequenceUiRunning() {
        // Same mode switch as isScreenTransitionSequenceUiRunning, applied to update sequences.
        synchronized (tasks) {
            if (isSimpleSummaryMode()) {
                return isUpdateBeforeDailySummarySequenceRunning();
            }
            else {
                return isUpdateSequenceRunning();
            }
        }
    }

    public boolean isReturnInputSequence() {
        synchronized (tasks) {
            for (Object extra : tasks.keySet()) {
                if (isReturnInputSequence((String) extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    public final boolean isScreenTransitionBeforeDailySummarySequenceRequest(String taskId) {
        if (isScreenTransitionSequenceRequest(taskId)) {
            // upload, update, get seqは除く
            return !isPassageUploadSequence(taskId);
        }

        return false;
    }

    /**
     * ワークアウトシーケンスの取得コール
     * @param taskId
     */
    @NonNull
    private boolean isGetWorkoutSequenceRequest(String taskId){
        boolean check = false;
        if(taskId.contains(SEQUENCE_SCREEN_TRANSITION_GET_WORKOUT) || taskId.contains(SEQUENCE_UPDATE_TRANSITION_GET_WORKOUT)){
            check = true;
        }
        return check;
    }

    /**
     * 画面遷移シーケンスのコール
     * @param taskId
     */
    @NonNull
    public final boolean isScreenTransitionSequenceRequest(String taskId){
        return taskId.startsWith(SEQUENCE_SCREEN_TRANSITION);
    }

    /**
     * 期間シーケンスのコール
     * @param id
     */
    @NonNull
    public final boolean isChangeTermSequenceRequest(String id){
        return id.startsWith(SEQUENCE_CHANGE_TERM);
    }

    /**
     * データ更新シーケンスのコール
     * @param taskId
     */
    @NonNull
    public final boolean isUpdateSequenceRequest(String taskId){
        return taskId.startsWith(SEQUENCE_UPDATE);
    }

    @NonNull
    public final boolean isUpdateBeforeDailySummarySequenceRequest(String taskId){
        if (isUpdateSequenceRequest(taskId)) {
            // upload, update, get seqは除く
            return !isPassageUploadSequence(taskId);
        }

        return false;
    }

    @NonNull
    public final boolean isReturnInputSequence(String taskId){
        return taskId.startsWith(SEQUENCE_RETURN_INPUT);
    }

    /**
     * Checks the prefixes in order and returns the first match. Return-input IDs are reported as
     * the update type, and IDs under the pre-change-term prefix, or with no known prefix, give
     * null.
     */
    public final String getSequenceType(String taskId){
        if(isScreenTransitionSequenceRequest(taskId)){
            return SEQUENCE_SCREEN_TRANSITION;
        }
        else if(isChangeTermSequenceRequest(taskId)){
            return SEQUENCE_CHANGE_TERM;
        }
        else if(isUpdateSequenceRequest(taskId)){
            return SEQUENCE_UPDATE;
        }
        else if(isReturnInputSequence(taskId)){
            return SEQUENCE_UPDATE;
        }
        return null;
    }

    //アップロードリトライ待ちチェック
    public boolean isDataUploadCancelWaiting(){
        // Uses the same suffix test as receiveDataUploadCancel, so it is true exactly when that
        // method would find a task to end.
        synchronized (tasks) {
            for(Map.Entry<String, ICallbackTask> item : tasks.entrySet()){
                String id = item.getKey();
                String find = "." + UploadSequence1RetryTask1.class.getSimpleName();
                if(id.endsWith(find)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For example, "sequenceUpdate" and "UpdateTask7S" give "sequenceUpdate.UpdateTask7S"; the
     * part before the first dot is what setLastError uses as the arg key.
     */
    public String generateRequestID(String taskId, String requestId){
        return String.format("%s.%s", taskId, requestId);
    }

    public boolean isShowErrorWithNonUiSequence(LocalError error) {
        return context.isShowErrorWithNonUiSequence(error);
    }

    /* --------------------------------------------------------------------------
     * Tasks
     * -------------------------------------------------------------------------- */

    public void setResponseResult(String taskName, String responseResult) {
        putArgString(taskName, ARG_RESPONSE_RESULT, responseResult);
    }

    public String getResponseResult(String taskName) {
        return getArgString(taskName, ARG_RESPONSE_RESULT);
    }

    /**
     * Stores the error name twice: under the first dot segment of the ID (the sequence name) and
     * under a global slot. A null error stores null in both. For example, id
     * "sequenceUpdate.UpdateTask7S" writes the slot for "sequenceUpdate".
     */
    public void setLastError(LocalError error, String id) {
        if ( id != null ) {
            String keys[] = id.split("\\.");
            if (keys.length > 0) {
                putArgString( keys[0], ARG_LAST_ERROR, (error != null ? error.name() : null));
            }
        }
        putArgString( CallbackTaskAccessor.class.getSimpleName(), ARG_LAST_ERROR, (error != null ? error.name() : null));
    }

    public LocalError getLastError(String id) {
        String error;
        String keys[];
        // A non-null ID reads that sequence's slot, and a null ID reads the global slot. split can
        // return an empty array for an ID made only of dots, and the length check sends that case
        // to the global slot.
        if ( id != null && (keys = id.split("\\.")).length > 0 ) {
            error = getArgString( keys[0], ARG_LAST_ERROR);
        }
        else {
            error = getArgString( CallbackTaskAccessor.class.getSimpleName(), ARG_LAST_ERROR);
        }

        // An empty string means no error is stored. Any other text goes through
        // LocalError.valueOf, which throws IllegalArgumentException for a name that is not a
        // constant.
        if( !error.isEmpty() ) {
            return LocalError.valueOf(error);
        } else {
            return null;
        }
    }

    /**
     * Keeps the error currently shown in the old slot so it can be reverted one step; a second
     * call overwrites that slot and loses the earlier value.
     */
    public void setShowError( LocalError error ) {
        LocalError pastError = getShowError();
        putArgString( CallbackTaskAccessor.class.getSimpleName(), ARG_SHOW_ERROR_OLD, (pastError != null ? pastError.name() : null));
        putArgString( CallbackTaskAccessor.class.getSimpleName(), ARG_SHOW_ERROR, (error != null ? error.name() : null));
    }

    public LocalError getShowError() {
        String error = getArgString( CallbackTaskAccessor.class.getSimpleName(), ARG_SHOW_ERROR );
        if(!error.isEmpty()) {
            return LocalError.valueOf(error);
        }
        else {
            return null;
        }
    }

    /**
     * Copies the old slot back into the current one and leaves the old slot unchanged, so repeated
     * reverts give the same result; an empty old value clears the current error.
     */
    public void revertShowError() {
        String error = getArgString( CallbackTaskAccessor.class.getSimpleName(), ARG_SHOW_ERROR_OLD );
        putArgString( CallbackTaskAccessor.class.getSimpleName(), ARG_SHOW_ERROR, error.isEmpty() ? null : error );
    }

    /**
     * 同期のし忘れがあるか設定
     *
     * @param enable
     */
    public void setResidueSync(boolean enable) {
        // Stored under this class's name in the shared args, so clear also resets it.
        putArgBoolean( CallbackTaskAccessor.class.getSimpleName(), ARG_IS_RESIDUE_SYNC, enable );
    }

    /**
     * 同期のし忘れがあるか取得
     */
    public Boolean isResidueSync() {
        return getArgBoolean( getClass().getSimpleName(), ARG_IS_RESIDUE_SYNC );
    }

    /**
     * 簡易サマリーモードに設定
     *
     * @param enable
     */
    public void setSimpleSummaryMode(boolean enable) {
        // Read by both UI-running checks to decide whether upload steps are excluded.
        putArgBoolean( getClass().getSimpleName(), ARG_IS_SIMPLE_SUMMARY_MODE, enable );
    }

    /**
     * 簡易サマリーモードであるか取得
     */
    public Boolean isSimpleSummaryMode() {
        return getArgBoolean( getClass().getSimpleName(), ARG_IS_SIMPLE_SUMMARY_MODE );
    }

    /**
     * 期間切り替えシーケンス中断フラグを設定
     *
     * @param enable
     */
    public void setChangeTermSequenceInterruptFlag(boolean enable) {
        putArgBoolean( getClass().getSimpleName(), ARG_IS_CHANGE_TERM_SEQUENCE_INTERRUPT, enable );
    }

    public Boolean isChangeTermSequenceInterruptFlag() {
        return getArgBoolean( getClass().getSimpleName(), ARG_IS_CHANGE_TERM_SEQUENCE_INTERRUPT );
    }

    /**
     * Each typed accessor below forwards to the context, where values are grouped by task name and
     * then by key.
     */
    public void putArgLong(String taskName, String key, Long value) {
        context.putArgLong(taskName, key, value);
    }

    public Long getArgLong(String taskName, String key) {
        return context.getArgLong(taskName, key);
    }

    public void putArgDate(String taskName, String key, Date value) {
        context.putArgDate(taskName, key, value);
    }

    public Date getArgDate(String taskName, String key) {
        return context.getArgDate(taskName, key);
    }

    public void putArgBoolean(String taskName, String key, Boolean value) {
        context.putArgBoolean(taskName, key, value);
    }

    public Boolean getArgBoolean(String taskName, String key) {
        return context.getArgBoolean(taskName, key);
    }

    public void putArgString(String taskName, String key, String value) {
        context.putArgString(taskName, key, value);
    }

    public String getArgString(String taskName, String key) {
        return context.getArgString(taskName, key);
    }

    /* --------------------------------------------------------------------------
     * instance state
     * -------------------------------------------------------------------------- */

    @Override
    public Bundle onCreateInstanceState(){
        Bundle saveState = Global.getSaveState().getBundle(CallbackTaskAccessor.class.getName());
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> clazz = new ArrayList<String>();
        synchronized (tasks) {
            for (Map.Entry<String, ICallbackTask> item : tasks.entrySet()) {
                keys.add(item.getKey());
                clazz.add(item.getValue().getClass().getName());
            }
            saveState.putStringArrayList(KEY_SAVE_ID, keys);
            saveState.putStringArrayList(KEY_SAVE_CLAZZ, clazz);
            saveState.putBundle(KEY_SAVE_ARGS, context.getArgs());
        }
        return new Bundle();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        LogUtils.d("CallbackTaskAccessor#onRestoreInstanceState");
        Bundle saveState = Global.getSaveState().getBundle(CallbackTaskAccessor.class.getName());
        if( saveState != null ) {
            context.setArgs(saveState.getBundle(KEY_SAVE_ARGS));
            ArrayList<String> keys = saveState.getStringArrayList(KEY_SAVE_ID);
            ArrayList<String> clazz = saveState.getStringArrayList(KEY_SAVE_CLAZZ);
            synchronized (tasks) {
                // keys and clazz were written as parallel lists in onCreateInstanceState, so index
                // i pairs each ID with the class of its task.
                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    String cls = clazz.get(i);
                    try {
                        // A class that cannot be found or instantiated is reported as
                        // BadLogicException, which stops the restore partway.
                        ICallbackTask task = (ICallbackTask) Class.forName(cls).newInstance();
                        tasks.put(key, task);
                    } catch (InstantiationException e) {
                        throw new BadLogicException(e.getMessage());
                    } catch (IllegalAccessException e) {
                        throw new BadLogicException(e.getMessage());
                    } catch (ClassNotFoundException e) {
                        throw new BadLogicException(e.getMessage());
                    }
                    LogUtils.d("CallbackTaskAccessor#onRestoreInstanceState " + key);
                }
            }

            // Alertの表示状態を復元する
            context.restoreBLEMutexAlert();
            context.restoreBLELostPairingAlert();
            context.restoreWebInvalidGrantAlert();
        } else {
            LogUtils.d("CallbackTaskAccessor#onRestoreInstanceState savedInstanceState = null");
        }
    }

    /**
     * indexOf(...) >= 0 is a substring test, so the keyword can sit anywhere in the ID.
     */
    private boolean isPassageUploadSequence(String taskId) {
        return taskId.indexOf(SEQUENCE_KEYWORD_UPLOAD_SEQUENCE) >= 0;
    }
}
