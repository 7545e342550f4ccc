/*
 * Immutable log settings made only through Builder, whose build fills gaps: a missing target
 * becomes CONSOLE and a missing file config gets a limit of 4,194,304.
 */
package com.netease.cm.core.module.log;

public class LogConfig {

    private Target target;
    private FileConfig fileConfig;

    private LogConfig(Builder builder) {
        target = builder.target;
        fileConfig = builder.fileConfig;
    }

    public Target getTarget() {
        return target;
    }

    public FileConfig getFileConfig() {
        return fileConfig;
    }

    public static class Builder {
        private Target target;
        private FileConfig fileConfig;

        public Builder() {

        }

        public Builder target(Target target) {
            this.target = target;
            return this;
        }

        public Builder file(FileConfig fileConfig) {
            this.fileConfig = fileConfig;
            return this;
        }

        public LogConfig build() {
            if (target == null) {
                target = Target.CONSOLE;
            }
            if (fileConfig == null) {
                // 4 × 1024 × 1024; the file config is kept even for a CONSOLE target, where
                // LogWorkerImpl never reads it.
                fileConfig = new FileConfig(1024 * 1024 * 4);
            }
            return new LogConfig(this);
        }
    }
}
