/*
 * Declares an empty public class with no fields, methods or interfaces.
 */
package com.soldera.fanyi.http.response;

public class CopyBean {
}
