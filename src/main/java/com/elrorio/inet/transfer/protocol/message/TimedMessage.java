package com.elrorio.inet.transfer.protocol.message;

import com.elrorio.util.TimeValue;

public class TimedMessage extends Message2 {

    public final String text;
    public final long time;
    public final TimeValue timeValue;
    public final boolean flag1;
    public final boolean flag2;

    public TimedMessage(String text, long time, TimeValue timeValue, boolean flag1, boolean flag2) {
        this.text = text;
        this.time = time;
        this.timeValue = timeValue;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }
}
