package org.mozilla.jss.c;

public class w {
}
