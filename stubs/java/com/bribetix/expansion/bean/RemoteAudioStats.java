/*
 * Stand-in for the video SDK's statistics bean (not served); the room reads none of its members.
 */
package com.bribetix.expansion.bean;

public class RemoteAudioStats {
}
