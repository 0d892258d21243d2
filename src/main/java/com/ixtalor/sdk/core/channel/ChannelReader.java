/*
 * Reads the installed APK's channel information once, when the singleton is first built. The
 * constructor gets the APK path from the context held by UserSession. It then tries, in order, the
 * APK Signing Block, the META-INF/sdk_package.properties entry, and the ZIP comment. It cuts a
 * JSON object out of the chosen text, and fromJson turns it into a Channel. Any failure along the
 * way leaves the field null.
 */
package com.ixtalor.sdk.core.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelReader {

	/**
	 * 渠道信息
	 */
	private final Channel channel;

	/**
	 * The channel is read here once and never refreshed for the life of the singleton.
	 */
	private ChannelReader() {
		channel = getChannelResult();
	}

	/**
	 * 获取单例
	 *
	 * @return ChannelReader
	 */
	public static ChannelReader with() {
		// SingletonHolder loads on the first call here, so the APK is read lazily and only once.
		return SingletonHolder.singleton;
	}

	/**
	 * 获取渠道信息
	 *
	 * @return channel
	 */
	public Channel getChannel() {
		// When reading failed, each call hands out a new default Channel, so changes made to it
		// are not kept.
		return channel == null ? new Channel() : channel;
	}

	/**
	 * 获取渠道信息
	 *
	 * @return channel
	 */
	private Channel getChannelResult() {
		try {
			// 获取当前基础安装包路径
			File baseApk;
			// Needs UserSession to hold the application already. Otherwise the resulting error is
			// caught below and null is kept.
			Context context = UserSession.getInstance().getContext();
			// 获取当前基础安装包路径
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			// Without ApplicationInfo there is no APK path, so no source is tried.
			if (applicationInfo != null) {
				baseApk = new File(applicationInfo.sourceDir);
			} else {
				LogHelper.getInstance().d("获取当前APK安装包路径失败：ApplicationInfo = null !");
				return null;
			}
			return getChannel(baseApk);
		} catch (Throwable t) {
			LogHelper.getInstance().d("获取当前APK安装包路径异常：" + t.getMessage());
			return null;
		}
	}

	/**
	 * 获取渠道信息
	 *
	 * @param baseApk 基础安装包
	 * @return Channel
	 */
	private Channel getChannel(File baseApk) {
		if (!baseApk.exists() || !baseApk.isFile()) {
			LogHelper.getInstance().d("未读取到当前安装的APK地址!");
			return null;
		}

		try {
			ByteBuffer byteBuffer = ApkSigningBlock.getApkSigningBlock(baseApk);
			LogHelper.getInstance().d("Apk Signing Block = " + byteBuffer);
			// A signing block, once found, decides the result on its own. Even if it yields no
			// valid JSON, the META-INF entry and the ZIP comment are not tried.
			if (byteBuffer != null) {
				String channelByV2 = getChannelByV2(byteBuffer);
				return fromJson(channelByV2);
			}

			String channelByMetaInfFile = getMetaInfDirFileContent(baseApk);
			LogHelper.getInstance().d("META-INF目录下读取到的信息：" + channelByMetaInfFile);
			Channel channel = fromJson(channelByMetaInfFile);
			// 如果channelId存在且不为0则直接返回，如果不存在或者为0则再尝试APK注释区读取
			if (channel != null && !TextUtils.isEmpty(channel.getChannelId()) && !channel.getChannelId().equalsIgnoreCase("0")) {
				return channel;
			}

			String channelByV1 = getChannelByV1(baseApk);
			LogHelper.getInstance().d("APK注释区读取到的信息：" + channelByV1);
			return fromJson(channelByV1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从当前目录META-INF文件夹下获取渠道信息文件
	 *
	 * @param baseApk 安装包
	 * @return String
	 */
	private String getMetaInfDirFileContent(File baseApk) {
		String content = "";
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(baseApk);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entryElement = (ZipEntry) entries.nextElement();
				long size = entryElement.getSize();
				// getSize is -1 when the size is unknown, so only entries with a known positive
				// size qualify. The name match ignores case.
				if (size > 0 && entryElement.getName().equalsIgnoreCase("META-INF/sdk_package.properties")) {
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entryElement)));
					StringBuilder builder = new StringBuilder();
					String line;
					// Lines are joined without separators, so JSON spread over several lines still
					// parses.
					while ((line = bufferedReader.readLine()) != null) {
						builder.append(line);
					}
					bufferedReader.close();
					content = builder.toString();
					// Only the first matching entry is read.
					break;
				}
			}
		} catch (IOException e) {
			LogHelper.getInstance().d("获取META-INF目录下文件信息异常" + e.getMessage());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * 读取V1版本渠道信息
	 *
	 * @param channelFile APK渠道包
	 * @return String
	 */
	private String getChannelByV1(File channelFile) {
		LogHelper.getInstance().d("开始读取APK注释区写入的渠道信息");
		try {
			ZipFile zipFile = new ZipFile(channelFile, ZipFile.OPEN_READ);
			int begin = -1;
			try {
				String comment = zipFile.getComment();
				if (!TextUtils.isEmpty(comment)) {
					// Takes the text from the last '{' up to the last '}' after it. For example, a
					// comment x{"a":1}y yields {"a":1}.
					begin = comment.lastIndexOf("{");
				}
				if (begin == -1) {
					return "";
				}

				String info = comment.substring(begin).trim();
				int end = -1;
				if (!TextUtils.isEmpty(info)) {
					end = info.lastIndexOf("}");
				}
				if (end == -1) {
					// With no closing brace the trimmed remainder is returned as it is, and
					// fromJson decides whether it parses.
					return info;
				}
				return info.substring(0, end + 1);
			} finally {
				zipFile.close();
			}
		} catch (Exception e) {
			// Any failure to open or read the archive yields an empty result.
			System.out.println("APK : " + channelFile.getAbsolutePath() + " not have channel info from Zip Comment");
		}
		return "";
	}

	/**
	 * 读取V2版本渠道信息
	 *
	 * @param byteBuffer Apk Signing Block
	 * @return String
	 */
	private String getChannelByV2(ByteBuffer byteBuffer) {
		LogHelper.getInstance().d("开始读取APK签名块写入的渠道信息");
		if (byteBuffer == null) {
			return "";
		}
		try {
			// Decodes the whole block, binary fields included, as UTF-8. The returned span starts
			// at the last '{' in that text.
			String comment = new String(byteBuffer.array(), StandardCharsets.UTF_8);
			int begin = -1;
			if (!TextUtils.isEmpty(comment)) {
				begin = comment.lastIndexOf("{");
			}
			if (begin == -1) {
				return "";
			}
			String info = comment.substring(begin).trim();
			int end = -1;
			if (!TextUtils.isEmpty(info)) {
				end = info.lastIndexOf("}");
			}
			if (end == -1) {
				return info;
			}
			return info.substring(0, end + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 渠道信息
	 *
	 * @param json 渠道信息JSON
	 * @return channel
	 */
	private Channel fromJson(String json) {
		LogHelper.getInstance().d("渠道信息：" + json);
		try {
			// Text that is not a JSON object throws here, and the method returns null.
			JSONObject jsonObject = new JSONObject(json);
			String promoteId  = jsonObject.optString("promote_id");
			String promoteAccount  = jsonObject.optString("promote_account");
			// promote_id and promote_account fall back to empty through optString. A missing
			// version makes getString throw, which fails the whole parse.
			String version  = jsonObject.getString("version");
			Channel channel = new Channel(promoteId, promoteAccount, version);
			System.out.println(channel);
			return channel;
		} catch (JSONException e) {
			LogHelper.getInstance().d("解析渠道信息异常：" + e.getMessage());
			return null;
		}
	}

	/**
	 * Singleton
	 */
	private static class SingletonHolder {

		private static final ChannelReader singleton = new ChannelReader();
	}

}
