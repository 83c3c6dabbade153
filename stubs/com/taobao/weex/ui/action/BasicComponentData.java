// Stand-in for the Weex host's description of a component on a page; the plain host keeps none.
package com.taobao.weex.ui.action;

public class BasicComponentData {
}
