package com.fensatia.center.beans;

/**
 * Init response bean. toString prints push_info through its own toString, or "null" when it is
 * unset.
 */
public class InitResultCenter extends ResponseBeanCenter {

    private PushInfoResult push_info;

    /**
     * Stays 0 unless it is set.
     */
    private int simulator_state;

    @Override
    public String toString() {
        return "InitResultCenter: { push_info = " + push_info
                + " ,simulator_state = " + simulator_state
                + " }";
    }

    /**
     * @return the push_info
     */
    public PushInfoResult getPush_info() {
        return push_info;
    }

    /**
     * @param push_info the push_info to set
     */
    public void setPush_info(PushInfoResult push_info) {
        this.push_info = push_info;
    }

    /**
     * @return the simulator_state
     */
    public int getSimulator_state(){
        return simulator_state;
    }

    /**
     * @param simulator_state the simulator_state to set
     */
    public void setSimulator_state(int simulator_state) {
        this.simulator_state = simulator_state;
    }

}
