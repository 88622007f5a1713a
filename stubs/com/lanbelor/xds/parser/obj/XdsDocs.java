// Stand-in for the gateway's XDS document list.
package com.lanbelor.xds.parser.obj;

import java.util.ArrayList;

public class XdsDocs extends ArrayList<XdsDoc> {
}
