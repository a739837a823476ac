/*
 * Stand-in for the iFlytek MSC SDK's SpeechRecognizer (com.iflytek.cloud), written from its callers:
 * they only declare a field of this type (recognition goes over the IAT WebSocket instead), so the
 * class has no members.
 */
package com.iflytek.cloud;

public class SpeechRecognizer {
}
