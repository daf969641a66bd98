package com.ixdetia.educationroom.net;

/**
 * Despite its name, this manager accepts nothing the platform's default trust store would reject:
 * it is the app's own trust manager, which forwards every check to that store.
 */
public class TrustAllcert extends com.ralneren.education.net.TrustAllcert {
}
