/*
 * Keeps the lowest priority, default priority and simpleReq flag set at construction, and passes
 * them with each graph model to a new SetCoveringGenerator. getName gives SC and toString lists
 * the three settings.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.setcovering_algorithms.SetCoveringGenerator;

import structure.GraphModelCore;
import structure.Priority;

    public class SetCoveringTechnique implements Technique {
        private Priority lowestPriority;
        private Priority defaultPriority;
        private boolean simpleReq;

        public SetCoveringTechnique(Priority lowestPriority, boolean simpleReq, Priority defaultPriority) {
            this.lowestPriority = lowestPriority;
            this.defaultPriority = defaultPriority;
            this.simpleReq=simpleReq;
        }

        @Override
        public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
            // The argument order is lowestPriority, defaultPriority, simpleReq, while the
            // constructor takes simpleReq between the two priorities. Both priorities share a
            // type, so swapping them would still compile.
            return new SetCoveringGenerator(graphModelCore, lowestPriority, defaultPriority, simpleReq);
        }

        @Override
        public String toString() {
            return "SC{" +
                    "priorityLevel=" + lowestPriority +
                    ", defaultPriority=" + defaultPriority +
                    ", simpleReq=" + simpleReq +
                    '}';
        }

        @Override
        public String getName() {
            return "SC";
        }
    }
