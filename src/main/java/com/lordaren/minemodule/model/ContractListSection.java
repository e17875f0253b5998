/*
 * Holds a list of MineContract entries together with an int total.
 */
package com.lordaren.minemodule.model;

import java.util.List;

public class ContractListSection {

    public int total;
    public List<MineContract> list;
}
