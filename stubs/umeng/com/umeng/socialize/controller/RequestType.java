// Stand-in for com.umeng.socialize.controller.RequestType of the umeng social SDK (no registry serves it).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
