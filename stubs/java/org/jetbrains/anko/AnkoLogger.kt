// Stand-in for Anko's logger interface (org.jetbrains.anko:anko-commons, not served here). The
// app's two implementers only declare it and log through their own utils.log, so it needs no
// members.
package org.jetbrains.anko

interface AnkoLogger
