// Stand-in for Firebase's Kotlin entry object (Google service SDK), the receiver of Firebase.remoteConfig.
package com.google.firebase

object Firebase
