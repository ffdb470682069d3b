package com.melvitix.mobilebank;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.lang.reflect.Field;

final class ServerAddressDialogListener implements
		DialogInterface.OnClickListener {
	private final RadioGroup versionGroup;
	private final EditText addressInput;
	final GridViewActivity activity;

	ServerAddressDialogListener(GridViewActivity activity,
			EditText addressInput, RadioGroup versionGroup) {
		this.activity = activity;
		this.addressInput = addressInput;
		this.versionGroup = versionGroup;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// 通过mShowing变量控制对话框在dismiss时是否真正关闭
			Field field = dialog.getClass()
					.getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			if (addressInput == null
					|| addressInput.getText().toString().equals("https://")) {
				Toast.makeText(activity, "服务器参数不能为空！", 5000).show();
				field.set(dialog, false);
			} else {
				SharedPreferences.Editor editor = activity.prefs.edit();
				editor.putString("AddIp", addressInput.getText()
						.toString());
				// radio0 to radio3 map to 0 to 3. With no button checked, mbversion keeps its
				// stored value.
				if(versionGroup.getCheckedRadioButtonId() == R.id.radio0)
					editor.putInt("mbversion", 0);
				else if(versionGroup.getCheckedRadioButtonId() == R.id.radio1)
					editor.putInt("mbversion", 1);
				else if(versionGroup.getCheckedRadioButtonId() == R.id.radio2)
					editor.putInt("mbversion", 2);
				else if(versionGroup.getCheckedRadioButtonId() == R.id.radio3)
					editor.putInt("mbversion", 3);
				editor.commit();
				field.set(dialog, true);
			}
			dialog.dismiss();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
