package org.mozilla.jss.d.a;

public class a {
}
