/*
 * Holds the result of an update check as public fields and turns it into text for an update
 * prompt. updateMessage joins the update notes, version name and package size into plain text,
 * then appends a half-size customer-service notice as a styled span. toString lists the fields for
 * logging. downPath is static, so one value is shared by every instance.
 */
package com.sy.nsdk.bean;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

/**
 * 更新数据信息判断类 检测更新结果信息类
 */
public class NSUpdateInfo {
	public String channelId;
	public String verCode;
	public String apkName;
	public String verName;
	public String pkgName;
	public String pkgMd5;
	public String pkgSize;
	public String updateInfos;
	public String downloadUrl;
	public static String downPath;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getApkName() {
		return apkName;
	}

	public String getPkgMd5() {
		return pkgMd5;
	}

	public void setPkgMd5(String pkgMd5) {
		this.pkgMd5 = pkgMd5;
	}

	public CharSequence updateMessage() {
		String lineBreak = "\n";
		SpannableString spanString = new SpannableString(
				"(如遇更新问题，请联系客服)");
		// The span runs from 0 to the notice's length, so only that tail is drawn at 0.5 times the
		// text size; the text built before it keeps normal size.
		spanString.setSpan(new RelativeSizeSpan(0.5f), 0, spanString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StringBuilder builder = new StringBuilder();
		// pkgSize gets "M" appended, so "12.5" shows as "12.5M"; a null updateInfos, verName or
		// pkgSize is appended by StringBuilder as the text "null".
		return new SpannableStringBuilder(builder.append("更新内容：").append(lineBreak).append(updateInfos)
				.append(lineBreak).append("最新版本:").append(verName)
				.append(lineBreak).append("包体大小:").append(pkgSize).append("M")
				.append(lineBreak)).append(spanString);
	}

	@Override
	public String toString() {
		return "NSUpdateInfo [verCode=" + verCode + ", verName=" + verName
				+ ", pkgName=" + pkgName + ", pkgMd5=" + pkgMd5 + ", pkgSize="
				+ pkgSize + ", updateInfos=" + updateInfos + ", downloadUrl="
				+ downloadUrl + ", apkName=" + apkName + ", channelId="
				+ channelId + "]";
	}
}
