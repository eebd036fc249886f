package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazonaws.services.s3.model.Region;
import org.junit.jupiter.api.Test;

class RegionMapperTest {

    @Test
    void everyRegionTheBucketDialogListsMapsBackToItself() {
        for (Region region : Region.values()) {
            assertEquals(region, RegionMapper.regionFor(region.name()));
        }
    }
}
