/*
 * Guides the user through enabling this input method and making it the default, by switching three
 * buttons between the settings, picker and done states. onCreate binds the buttons, registers a
 * receiver for input-method changes and creates uiHandler. onResume and onBackPressed recompute
 * the button states from the system settings. When the default becomes this package's input
 * method, the receiver shows a spinner and runs the native resource check and manageDictionaries
 * on a worker thread. That thread then sends message 0 so uiHandler enables only the done button,
 * and onDestroy unregisters the receiver.
 */
package com.gardanex.inputmethod.callaime.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.gardanex.inputmethod.callaime.IMESetting;
import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.callaime.util.DictionaryLoader;
import com.gardanex.inputmethod.callaime.util.IMEEnv;
import com.gardanex.inputmethod.library.Dict;
import com.gardanex.inputmethod.library.Native;

import java.io.IOException;
import java.util.List;

/**
 * 检查输入法是否已启用并设为默认的界面。
 */
public class SettingCheckInputMethod extends Activity {
	// 设置按钮，用于打开系统设置中的语言和键盘设置
	Button settingsButton;
	// 选择输入法按钮，用于从输入法列表中选择当前输入法
	Button pickerButton;
	// 完成按钮，启动IMESetting开始设置输入法
	Button doneButton;
	// 检测资源时显示的进度对话框
	ProgressDialog progressDialog;
	// 刷新UI的Handler对象
	Handler uiHandler;

	protected String logTag = "SettingCheckInputMethod";

	// 默认输入法改变事件的监听者，当系统默认输入法更改后执行
	private final BroadcastReceiver inputMethodReceiver = new BroadcastReceiver() {
		// Runs for each registered broadcast. DEFAULT_INPUT_METHOD holds a package plus service
		// id, so the contains test matches any service of this package.
		public void onReceive(Context context, Intent intent) {
			// 如果广播的事件是输入法更改事件，则执行以下操作
			if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
				// 获取用户设置的默认输入法
				String currentInputMethodId = Settings.Secure.getString(SettingCheckInputMethod.this.getContentResolver(),
						Settings.Secure.DEFAULT_INPUT_METHOD);
				// 如果用户当前使用的是本输入法，则检测资源，并重设界面按钮的可用性
				// currentInputMethodId是包名+服务名
				if (currentInputMethodId.contains("com.gardanex.inputmethod.callaime")) {
					// 弹出对话框，显示正在检测资源
					progressDialog = new ProgressDialog(SettingCheckInputMethod.this);
					progressDialog.setMax(Integer.MAX_VALUE);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(SettingCheckInputMethod.this.getString(R.string.check_resource));
					// The spinner cannot be cancelled, so the user waits until the worker thread
					// dismisses it.
					progressDialog.setCancelable(false);
					progressDialog.show();
					// the thread dismisses its own dialog, even if another broadcast shows a new one
					final ProgressDialog dialog = progressDialog;
					// 开一个线程完成检测任务
					new Thread(new Runnable() {
						public void run() {
							// The IMEEnv singleton flag lets the native check run only while it is
							// still false, so later broadcasts skip it.
							if (!IMEEnv.getInstance().resourceChecked) {
								Native.checkResource(getApplicationContext());
								// 标示已经释放过资源
								IMEEnv.getInstance().resourceChecked = true;
							}

							// needManageDictionaries is a static switch cleared after one run, so
							// the dictionary work is not repeated on later changes;
							// resourceUpdated is only reset here.
							if (IMEEnv.needManageDictionaries) {
								manageDictionaries();
								IMEEnv.needManageDictionaries = false;
							}
							if (IMEEnv.resourceUpdated) {
								IMEEnv.resourceUpdated = false;
							}

							// The button change is sent as message 0 instead of being made here,
							// because views must be changed on the main thread where uiHandler was
							// created.
							dialog.dismiss();
							uiHandler.sendEmptyMessage(0);

						}
					}).start();
				}
				String tag = logTag;
				String message = "监听广播时间：" + System.currentTimeMillis();
			}
		}
	};

	// 判断我们的输入法是否在系统中被激活
	private boolean isImeEnabled() {
		// True only when the GardanexIME service of this package is in the enabled list. A null list
		// counts as not enabled.
		boolean imeEnable = false;
		// 获取输入法管理器
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null list gives false. Otherwise the loop leaves i equal to the list size when no
		// service name matches, e.g. three enabled methods and no match give i == 3 and false; a
		// match breaks early with i below the size and gives true.
		if (imm.getEnabledInputMethodList() == null) {
			return imeEnable;
		} else {
			int i = 0;
			// 循环比较所有已激活输入法的类名
			for (i = 0; i < imm.getEnabledInputMethodList().size(); i++) {
				if (imm.getEnabledInputMethodList().get(i).getServiceName()
						.equals("com.gardanex.inputmethod.callaime.GardanexIME")) {
					break;
				}
			}
			if (i == imm.getEnabledInputMethodList().size()) {
				imeEnable = false;
			} else {
				imeEnable = true;
			}
		}
		return imeEnable;
	}

	/**
	 * Counts into j how many of the three dictionary files exist in this app's private files;
	 * fileList names are distinct, so j is 0 to 3. With 0 it loads the dictionaries from the
	 * package's dic assets and records the files that then exist. With 3 it deletes them and
	 * releases the native dictionary when the package is no longer installed. With 1 or 2 it does
	 * nothing.
	 */
	public final void manageDictionaries() {
		int i = 0, j = 0, result = 0;
		// 词库文件名
		String[] dictionaryFiles = { "dic_ac_18030_hw", "dic_ab_zh_CN_user",
				"dic_ab_zh_CN_sys" };
		// 统计本地已存在的词库文件数
		for (i = 0; i < getApplicationContext().fileList().length; i++) {
			if (getApplicationContext().fileList()[i].equals(dictionaryFiles[0]))
				j++;
			else if (getApplicationContext().fileList()[i].equals(dictionaryFiles[1]))
				j++;
			else if (getApplicationContext().fileList()[i].equals(dictionaryFiles[2]))
				j++;
		}
		if (j == 0) {
			// 本地没有词库文件时，从输入法包中载入词库
			PackageManager pm = getPackageManager();
			// 获得已安装的应用程序包,PackageInfo包含:应用程序信息和其它信息
			List<PackageInfo> info = pm
					.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			// The same i is reused by the inner file loop below, so the break after it is what
			// ends this search once the package is found.
			for (i = 0; i < info.size(); i++) {
				String packageName = info.get(i).packageName;
				if (packageName.equals("com.gardanex.inputmethod.callaime")) {
					// A context for the named package exposes that package's assets. If creating
					// it or listing assets fails, the trace is printed and the files that do exist
					// are still recorded below.
					try {
						// 装载包内dic目录的词库数据
						Context context = getApplicationContext()
								.createPackageContext(
										"com.gardanex.inputmethod.callaime",
										Context.CONTEXT_IGNORE_SECURITY
												| Context.CONTEXT_INCLUDE_CODE);

						// 载入目标包dic目录下词库文件
						DictionaryLoader.registerDictionaries(context, context
								.getAssets().list("dic"));
						// 载入词库
						DictionaryLoader.loadAll(
								SettingCheckInputMethod.this, context);
						// 清除词库影射表
						DictionaryLoader.dictionaryMap.clear();
					} catch (NameNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					// 将已存在的词库文件记入词库表
					for (i = 0; i < getApplicationContext().fileList().length; i++) {
						if (getApplicationContext().fileList()[i]
								.equals(dictionaryFiles[0]))
							Dict.installedFiles.add(dictionaryFiles[0]);
						else if (getApplicationContext().fileList()[i]
								.equals(dictionaryFiles[1]))
							Dict.installedFiles.add(dictionaryFiles[1]);
						else if (getApplicationContext().fileList()[i]
								.equals(dictionaryFiles[2]))
							Dict.installedFiles.add(dictionaryFiles[2]);
					}
					break;
				}
			}
		} else if (j == 3) {
			PackageManager pm = getPackageManager();
			// 获得已安装的应用程序包,PackageInfo包含:应用程序信息和其它信息
			List<PackageInfo> info = pm
					.getInstalledPackages(PackageManager.GET_PERMISSIONS);
			for (i = 0; i < info.size(); i++) {
				String packageName = info.get(i).packageName;
				if (packageName.equals("com.gardanex.inputmethod.callaime")) {
					// result becomes 1 only if the package is among the installed packages;
					// staying 0 means it is gone and its dictionaries are removed below.
					result = 1;
					break;
				}
			}
			if (result == 0) {
				// 删除资源文件
				// 判断应用程序卸载后词典表是否存在失效的词典项，如果有则实时调整词典库
				getApplicationContext().deleteFile("dic_ac_18030_hw");
				getApplicationContext().deleteFile("dic_ab_zh_CN_user");
				getApplicationContext().deleteFile("dic_ab_zh_CN_sys");

				// The native loaded dictionary is released together with deleting the files and
				// dropping their names from Dict.installedFiles, so none of the three stays
				// listed.
				Native.nativeKbReleaseLoadedDict();
				Dict.installedFiles.remove("dic_ac_18030_hw");
				Dict.installedFiles.remove("dic_ab_zh_CN_user");
				Dict.installedFiles.remove("dic_ab_zh_CN_sys");

			}
		}
	}

	// 响应系统回退按钮的事件
	@Override
	public void onBackPressed() {
		// 获取系统默认输入法
		String currentInputMethodId = Settings.Secure.getString(
				SettingCheckInputMethod.this.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// 判断本输入法是否已经激活
		if (isImeEnabled()) {
			// 如果系统默认输入法不是我们的输入法，则禁用配置输入法按钮
			if (!currentInputMethodId.contains("com.gardanex.inputmethod.callaime")) {
				// With no call to the superclass, Back does not leave this screen; it only
				// refreshes the buttons. When enabled but not default, the picker is offered; when
				// default, only done. When not enabled, nothing changes.
				settingsButton.setEnabled(false);
				pickerButton.setEnabled(true);
			} else {
				settingsButton.setEnabled(false);
				pickerButton.setEnabled(false);
				doneButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局文件
		setContentView(R.layout.setting_check_inputmethod);

		// 绑定资源ID
		settingsButton = (Button) findViewById(R.id.settings);
		pickerButton = (Button) findViewById(R.id.settings_language_picker);
		doneButton = (Button) findViewById(R.id.settings_done);

		// 绑定设置按钮的点击操作
		settingsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// 打开安卓用户输入法配置界面
					Intent intent = new Intent();
					// Opens the system list where input methods are enabled; coming back here runs
					// onResume, which rechecks isImeEnabled. Exceptions, such as no activity for
					// the action, are printed and ignored.
					intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
					// 设置打开新的Activity
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					v.getContext().startActivity(intent);
					Toast.makeText(v.getContext(), R.string.result, 500).show();
				} catch (Exception e) {
					// 打印Exception对象
					e.printStackTrace();
				}
			}
		});

		// 绑定选择输入法按钮和用户单击后的触发操作
		pickerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(v.getContext(), R.string.right, 300).show();
				// 安卓显示输入法列表的操作
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Choosing this input method in the system picker sends
				// ACTION_INPUT_METHOD_CHANGED, which the receiver handles.
				imm.showInputMethodPicker();
			}
		});

		// 绑定操作完成按钮的单击操作
		doneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 打开输入法设置界面
				Intent intent = new Intent(SettingCheckInputMethod.this,
						IMESetting.class);
				// finish() removes this screen, so Back from IMESetting does not return here.
				startActivity(intent);
				finish();
				String tag = logTag;
				String message = "点击完成按钮：" + System.currentTimeMillis();
			}
		});

		// The filter holds only the input-method-changed action, which onReceive also checks.
		IntentFilter intentToReceive = new IntentFilter();
		intentToReceive.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
		// 注册广播监听器，设置监听默认输入法的更改事件
		registerReceiver(inputMethodReceiver, intentToReceive);

		// 构造Handler，资源检测完成后重设按钮可用性
		uiHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only what 0, sent by the worker thread, changes the buttons.
				if (msg.what == 0) {
					settingsButton.setEnabled(false);
					pickerButton.setEnabled(false);
					doneButton.setEnabled(true);
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed
		// so super.onDestroy still runs.
		try {
			// 解除输入法更改事件的监听
			unregisterReceiver(inputMethodReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	// 当用户进入此界面时的操作
	@Override
	protected void onResume() {
		// 获取安卓默认输入法
		String currentInputMethodId = Settings.Secure.getString(
				getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// 如果已经选中我们的输入法
		if (currentInputMethodId.contains("com.gardanex.inputmethod.callaime")) {
			// 禁用配置输入法与选择输入法按钮，启用完成按钮
			settingsButton.setEnabled(false);
			pickerButton.setEnabled(false);
			doneButton.setEnabled(true);
		} else {
			// 如果我们的输入法已经开启，但是没有设为默认则启用选择输入法按钮
			if (isImeEnabled()) {
				// Enabled but not default leaves only the picker active; when neither holds, the
				// buttons keep the states they already had.
				settingsButton.setEnabled(false);
				pickerButton.setEnabled(true);
				doneButton.setEnabled(false);
			}
		}
		super.onResume();
	}
}
