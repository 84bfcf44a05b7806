package batch;

import android.content.Intent;

/**
 * A Step that also receives activity results through onActivityResult.
 */
public interface ActivityStep extends Step {

    /**
     * 对 Step 对象的结果进行回调,通常用于处理活动结果回调
     * @param requestCode 请求代码，用于标识请求的唯一性
     * @param resultCode 结果代码，表示操作的结果
     * @param data 结果数据，包含操作结果的数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
