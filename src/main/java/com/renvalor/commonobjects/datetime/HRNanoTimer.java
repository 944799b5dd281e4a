package com.renvalor.commonobjects.datetime;

/**
 * Cronometro ad alta risoluzione (System.nanoTime) per misurare la durata delle operazioni.
 */
public class HRNanoTimer {

    private long startNanos;
    private long stopNanos;
    private boolean running;

    /** Avvia (o riavvia) la misura. */
    public void Start() {
        startNanos = System.nanoTime();
        running = true;
    }

    /**
     * Ferma la misura.
     * @return i millisecondi trascorsi dall'avvio
     */
    public long Stop() {
        stopNanos = System.nanoTime();
        running = false;
        // Truncated to whole milliseconds: 1,999,999 ns gives 1.
        return getCurrentNanoSecs() / 1000000L;
    }

    /** @return i nanosecondi trascorsi tra avvio e arresto (o fino ad ora, se la misura è in corso) */
    public long getCurrentNanoSecs() {
        // While running it reads the clock live; nanoTime values only mean anything as
        // differences.
        return (running ? System.nanoTime() : stopNanos) - startNanos;
    }
}
