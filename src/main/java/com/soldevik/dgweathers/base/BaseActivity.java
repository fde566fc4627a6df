package com.soldevik.dgweathers.base;

import android.app.Activity;

/**
 * 各界面的基类。部分界面由 ActivityGroup（LocalActivityManager）嵌入，因此这里不做任何
 * 独占窗口的事情。
 */
public class BaseActivity extends Activity {
}
