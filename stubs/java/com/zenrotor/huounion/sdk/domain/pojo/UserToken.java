// Stand-in for the host SDK's user token com.zenrotor.huounion.sdk.domain.pojo.UserToken; not the real SDK.
package com.zenrotor.huounion.sdk.domain.pojo;

/** The plug-in only passes it on; no member of it is read. */
public class UserToken {
}
