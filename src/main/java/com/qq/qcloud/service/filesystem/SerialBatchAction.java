/*
 * Abstract base that runs items through an operation one batch at a time: subclasses do the work
 * for each batch in runBatch and receive one completion call in onBatchFinished. startBatches
 * splits the items into maybe-dir, dir and file groups, builds the batch list, resets the shared
 * BatchState and calls runNextBatch. The ActionCallback created by init holds this action and,
 * when called, either starts the next batch or ends the run. execute only calls init, so
 * subclasses must call startBatches themselves. runNextBatch reads batchState.batchId but only
 * advances it past empty batches.
 */
package com.qq.qcloud.service.filesystem;

import com.qq.qcloud.adapter.ListItems.CommonItem;
import callback2.CloudCallback;
import app.action.Action;
import app.batch.BatchOperation;
import app.batch.BatchOperation.BatchState;
import app.callback.IdNamePair;
import com.qq.qcloud.helper.ListGroupingHelper;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SerialBatchAction implements Action{

    /**
     * Batches in run order; batchState.batchId is the index of the current one.
     */
    public List<List<CommonItem>> batches;
    
    public BatchState batchState;

    /**
     * Recreated on each init, so its owner is always this instance.
     */
    public ActionCallback action;
    
    @Override
    public void execute(PackMap data) throws ProtoException {
        init();
    }

    /**
     * Collects the keys of the src items, skipping any key found in excludeKeys, and keeps every
     * key when isNotEmpty(excludeKeys) is false. Example: src keys a, b, c with excludeKeys [b]
     * give [a, c]. Duplicate keys in src are kept.
     */
    public List<String> getItemNamesExcluding(List<CommonItem> src, List<String> excludeKeys){
        List<String> names = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(excludeKeys)){
            for(CommonItem item:src){
                if(!excludeKeys.contains(item.getKey()))
                    names.add(item.getKey());
            }
        }else{
            for(CommonItem item:src){
                names.add(item.getKey());
            }
        }
        return names;
    }
    
    public abstract void onBatchFinished(BatchOperation.BatchState batchState, PackMap data);
    
    public void runNextBatch(){
        // A batchId at or past the list size means nothing is left to run; this also ends an empty
        // list, whose size is 0.
        if(batchState.batchId >= batches.size()){
            onBatchFinished(batchState, new PackMap());
            return;
        }
        List<CommonItem> batch = batches.get(batchState.batchId);
        boolean isValid = CollectionUtils.isNotEmpty(batch);
        if(isValid)
            runBatch(batch);
        else{
            // empty batch: move on to the next one, or finish
            if(batchState.batchId < batchState.allBatchCount){
                // Each empty batch moves batchId on by one and recurses, so k consecutive empty
                // batches recurse k levels deep. allBatchCount equals batches.size() after
                // startBatches, so the size check above stops the recursion after the last batch.
                ++batchState.batchId;
                runNextBatch();
            }else
                onBatchFinished(batchState, new PackMap());
        }
    }
    
    public abstract void runBatch(List<CommonItem> batch);
    
    /**
     * Being final, init resets the batches, state and callback the same way for every subclass,
     * and any earlier run's values are dropped.
     */
    public final void init(){
        batches = new ArrayList<>();
        batchState = new BatchState();
        action = new ActionCallback(this);
    }

    public void startBatches(List<CommonItem> items){
        List<CommonItem> dirItems = new ArrayList<>();
        List<CommonItem> fileItems = new ArrayList<>();
        List<CommonItem> maybeDirItems = new ArrayList<>();
        
        // isMaybeDir is tested first, so an item that reports both maybe-dir and dir goes into the
        // maybe-dir batch.
        for(CommonItem item:items){
            if(item.isMaybeDir())
                maybeDirItems.add(item);
            else if(item.isDir())
                dirItems.add(item);
            else
                fileItems.add(item);
        }
        
        // the maybe-dir items form the first batch, then the grouped dirs, then the grouped files
        batches = new ArrayList<>();
        // The maybe-dir group is added only when it is non-empty, while the groupByKind results
        // are appended as returned.
        if(CollectionUtils.isNotEmpty(maybeDirItems))
            batches.add(maybeDirItems);
        
        batches.addAll(ListGroupingHelper.groupByKind(dirItems));
        batches.addAll(ListGroupingHelper.groupByKind(fileItems));
        
        // A fresh BatchState drops any counters from an earlier run. allItemCount counts items,
        // while allBatchCount counts batches.
        batchState = new BatchState();
        batchState.allBatchCount = batches.size();
        batchState.allItemCount = items.size();
        
        // An empty items list leaves batches empty, and runNextBatch then finishes at once.
        runNextBatch();
    }
    
    /**
     * Receives the outcome of one batch. While batchId is below allBatchCount and the run is not
     * aborted, each of its three handlers logs the counters and starts the next batch; otherwise
     * it ends the run through onBatchFinished.
     */
    public static class ActionCallback implements CloudCallback{
        public String actionName = "Action";
        public SerialBatchAction owner;
        
        public ActionCallback(SerialBatchAction owner) {
            this.owner = owner;
        }
        
        public void setActionName(String actionName)
        {
            this.actionName = actionName;
        }

        @Override
        public void onSuccess() {
            LogUtils.logError("SerialBatchAction", "" + actionName + ":     onSucceed ---       BatchId = " + owner.batchState.batchId + "  AllBatchCount = " + owner.batchState.allBatchCount + "  BatchItemId = " + owner.batchState.batchItemId + "  AllItemCount = " + owner.batchState.allItemCount + "        Succ = " + owner.batchState.succItemCount + "  Fail = " + owner.batchState.failItemCount);
            // An aborted run ends here even when batches remain.
            if(owner.batchState.batchId < owner.batchState.allBatchCount && !owner.batchState.aborted){
                owner.runNextBatch();
            }else{
                LogUtils.logError("SerialBatchAction", "" + actionName + ":      Result ---  Succeed            Succ = " + owner.batchState.succItemCount + "  Fail = " + owner.batchState.failItemCount);
                owner.onBatchFinished(owner.batchState, new PackMap());
            }                
        }

        @Override
        public void onFail(int error, String msg) {
            LogUtils.logError("SerialBatchAction", "SECRET IN:     onFail ---          BatchId = " + owner.batchState.batchId + "  AllBatchCount = " + owner.batchState.allBatchCount + "  BatchItemId = " + owner.batchState.batchItemId + "  AllItemCount = " + owner.batchState.allItemCount + "        Succ = " + owner.batchState.succItemCount + "  Fail = " + owner.batchState.failItemCount);
            // A failure with batches left just moves on, so its error code and message are lost;
            // onBatchFinished receives only the error of the failure that ends the run.
            if(owner.batchState.batchId < owner.batchState.allBatchCount && !owner.batchState.aborted){
                owner.runNextBatch();
            }else{
                LogUtils.logError("SerialBatchAction", "SECRET IN:      Result ---  Failed              Succ = " + owner.batchState.succItemCount + "  Fail = " + owner.batchState.failItemCount);
                PackMap data1 = new PackMap();
                data1.put("com.qq.qcloud.extra.ERROR_CODE", error);
                data1.put("com.qq.qcloud.extra.ERROR_MSG", msg);
                owner.onBatchFinished(owner.batchState, data1);
            }
        }

        @Override
        public void onPartialFail(Map fileList) {
            LogUtils.logError("SerialBatchAction", "" + actionName + ":     onPartialFail ---  BatchId = " + owner.batchState.batchId + "  AllBatchCount = " + owner.batchState.allBatchCount + "  BatchItemId = " + owner.batchState.batchItemId + "  AllItemCount = " + owner.batchState.allItemCount + "        Succ = " + owner.batchState.succItemCount + "  Fail = " + owner.batchState.failItemCount);
            if(owner.batchState.batchId < owner.batchState.allBatchCount && !owner.batchState.aborted){
                owner.runNextBatch();
            }else{
                if(owner.batchState.aborted)
                    LogUtils.logError("SerialBatchAction", "" + actionName + ":      Force Finishl !!!");
                LogUtils.logError("SerialBatchAction", "" + actionName + ":      Result ---  PartialFail         Succ = " + owner.batchState.succItemCount + "  Fail = " + owner.batchState.failItemCount);
                PackMap data = new PackMap();
                // The whole failure map is passed on. Error code and message come from the first
                // value the map's iterator returns, cast to IdNamePair, so which entry is reported
                // depends on the map's iteration order.
                if(fileList != null && fileList.size() > 0)
                {
                    data.put("com.qq.qcloud.filesystem.BATCHACTION_FAILLIST", fileList);
                    IdNamePair idNamePair = (IdNamePair) fileList.values().iterator().next();
                    data.put("com.qq.qcloud.extra.ERROR_CODE", idNamePair.getId());
                    data.put("com.qq.qcloud.extra.ERROR_MSG", idNamePair.getName());
                }
                owner.onBatchFinished(owner.batchState, data);
            }
        }
        
    }
}
