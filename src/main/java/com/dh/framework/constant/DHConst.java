/*
 * Empty public base class that SDK constant classes extend.
 */
package com.dh.framework.constant;

/**
 * Base class of the SDK's constants (com.dh.DALVADEXConst).
 */
public class DHConst {
    public DHConst() {
    }
}
