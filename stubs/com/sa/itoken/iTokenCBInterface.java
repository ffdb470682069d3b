// Stand-in for the outside OTP token library (com.sa.itoken), written for this project.
package com.sa.itoken;

/** Receives the number of seconds left for the current one-time password. */
public interface iTokenCBInterface {
    int cb(int errcode);
}
