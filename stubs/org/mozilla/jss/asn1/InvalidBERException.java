package org.mozilla.jss.asn1;

public class InvalidBERException extends Exception {
}
