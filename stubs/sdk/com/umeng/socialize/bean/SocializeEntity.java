// Stand-in for the Umeng social SDK (outside sign-in/share service, not reachable here): the
// entity type passed to client listeners; it carries nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
